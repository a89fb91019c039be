/* Stand-in for the TalkingData game analytics SDK: there is no analytics server, so each player account is kept
 * in this process, one per account id, with the fields the game sets. */
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TDGAAccount {

	public enum AccountType { ANONYMOUS, REGISTERED, QQ }

	public enum Gender { UNKNOW, MALE, FEMALE }

	private static final Map<String, TDGAAccount> accounts = new HashMap<String, TDGAAccount>();

	public final String accountId;
	public AccountType accountType = AccountType.ANONYMOUS;
	public String accountName;
	public int level;
	public Gender gender = Gender.UNKNOW;
	public int age;
	public String gameServer;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static synchronized TDGAAccount setAccount(String accountId) {
		Log.i("TDGAAccount", "setAccount " + accountId);
		TDGAAccount account = accounts.get(accountId);
		if (account == null) {
			account = new TDGAAccount(accountId);
			accounts.put(accountId, account);
		}
		return account;
	}

	public void setAccountType(AccountType type) {
		Log.i("TDGAAccount", accountId + " setAccountType " + type);
		accountType = type;
	}

	public void setAccountName(String name) {
		Log.i("TDGAAccount", accountId + " setAccountName " + name);
		accountName = name;
	}

	public void setLevel(int level) {
		Log.i("TDGAAccount", accountId + " setLevel " + level);
		this.level = level;
	}

	public void setGender(Gender gender) {
		Log.i("TDGAAccount", accountId + " setGender " + gender);
		this.gender = gender;
	}

	public void setAge(int age) {
		Log.i("TDGAAccount", accountId + " setAge " + age);
		this.age = age;
	}

	public void setGameServer(String gameServer) {
		Log.i("TDGAAccount", accountId + " setGameServer " + gameServer);
		this.gameServer = gameServer;
	}
}
