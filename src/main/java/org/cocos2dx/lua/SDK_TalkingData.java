/*
 * Passes Lua-supplied JSON strings and values to TalkingData Game Analytics: account profile
 * fields, charge requests and successes, and custom events. Every account setter goes through the
 * singleton's account field, so init or getInstance must have created the instance. setAccount
 * must also have set account before any other account setter runs.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

public class SDK_TalkingData {
    private static SDK_TalkingData instance = null ;

    public TDGAAccount account = null ;


    public  static  SDK_TalkingData  getInstance(){
        if (instance == null ){
            instance =  new SDK_TalkingData();
        }
        return instance;
    }

    public static void init(){
        if (instance == null ){
            instance =  new SDK_TalkingData();
        }
    }

    //创建账号
    public static void CreateAccountInfo(String jsonData){
        try {
            // Keys are applied in a fixed order with setAccount first, which the other setters
            // depend on. Any exception, including a parse error, is caught and logged, so the
            // fields after the failing one are skipped.
            JSONObject json = new JSONObject(jsonData);
            Log.i("WWWWW" , "\u7edf\u8ba1\u7528\u6237\u4fe1\u606f\u4e3a\uff1a ..."+json.toString());
            //角色编号
            if (json.has("user_id"))
                setAccount(json.getString("user_id"));
            //角色名字
            if (json.has("user_name"))
                setAccountName(json.getString("user_name"));
            //角色性别
            if (json.has("user_sex_id"))
                setGender(json.getInt("user_sex_id"));
            //角色等级
            if (json.has("user_level"))
                setLevel(json.getInt("user_level"));
            //账号类型
            if (json.has("account_type"))
                setAccountType(json.getInt("account_type"));
        }catch (Exception e){
            Log.e("WWW","Error CreateAccountInfo");
        }
    }

    public static void setAccount(String account){
        // Replaces the stored account with the object TDGAAccount returns for this id, and the
        // later setters modify that object.
        instance.account = TDGAAccount.setAccount(account);
    }

    /** 设置账户类型.
     *
     * @param accountType 用户类型，0表示匿名用户，1表示注册用户，2表示QQ账号登录的用户。
     */
    public static void setAccountType(int accountType){
        // Any value other than 1 or 2 stays ANONYMOUS, so 5 becomes ANONYMOUS as well.
        TDGAAccount.AccountType type = TDGAAccount.AccountType.ANONYMOUS;
        if (accountType == 1)
            type = TDGAAccount.AccountType.REGISTERED;
        else if (accountType == 2 )
            type = TDGAAccount.AccountType.QQ;
        instance.account.setAccountType(type);
    }

    /** 设置账户昵称.
     * @param accountName 账户昵称
     */
    public static void setAccountName(String accountName){
        instance.account.setAccountName(accountName);
    }

    /** 设置游戏等级.
     * @param level 游戏等级
     */

    public static void setLevel(int level){
        instance.account.setLevel(level);
    }

    /** 设置用户性别.
     * @param sex 用户性别，0为未知，1为男，2为女，其他值按未知处理。
     */
    public static void setGender(int sex){
        TDGAAccount.Gender gender = TDGAAccount.Gender.UNKNOW;
        if (sex == 0)
            gender = TDGAAccount.Gender.UNKNOW;
        else if(sex == 1)
            gender = TDGAAccount.Gender.MALE;
        else if(sex==2)
            gender = TDGAAccount.Gender.FEMALE;

        instance.account.setGender(gender);
    }

    //设置用户年龄
    public void setAge(int age){
        // Unlike the static setters, this and setGameServer are instance methods, yet they still
        // act on the singleton's account rather than on this.
        instance.account.setAge(age);
    }

    // 设置玩家游戏的服务器名称
    public void setGameServer(String gameServer){
        instance.account.setGameServer(gameServer);
    }

    //支付请求统计
    public static void ChargeRequest(String jsonData){
        try {
            JSONObject json = new JSONObject(jsonData);
            Log.e("WWWW\u652f\u4ed8\u7edf\u8ba1",json.toString());
            // All five keys are required: a missing one throws JSONException, which is logged, and
            // no request is recorded. The currency is always CNY, so currencyAmount 6 with
            // virtualCurrencyAmount 60 records 6 CNY spent for 60 virtual units.
            TDGAVirtualCurrency.onChargeRequest(   json.getString("orderId"),            //交易单号
                    json.getString("iapId"),          //内购物品名称
                    json.getInt("currencyAmount"),       //花费的货币数额
                    "CNY",                               //货币类型
                    json.getInt("virtualCurrencyAmount"),    //获得的虚拟币数额
                    json.getString("paymentType") );        //支付方式 支付宝、微信、银联等
        }catch (Exception e){
            Log.e("WWW","Error ChargeRequest");
        }
    }

    //支付成功统计
    public static void ChargeSuccess(String orderId){
        Log.e("WWWW\u652f\u4ed8\u7edf\u8ba1",orderId);
        // Matches the earlier ChargeRequest through the same orderId.
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    // 统计自定义事件，label 未使用，不附加事件属性
    public static void onEvent(String eventId,String label){
        TalkingDataGA.onEvent(eventId, null);
    }


}
