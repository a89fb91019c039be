package org.cocos2dx.lua;

import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONObject;

/**
 * Static facade over the analytics account. setAccount must run first, because the other setters
 * dereference the stored account.
 */
public class SDK_TalkingData {
    private static SDK_TalkingData TalkingData = null ;

    public TDGAAccount account = null ;


    public  static  SDK_TalkingData  getInstance(){
        if (TalkingData == null ){
            TalkingData =  new SDK_TalkingData();
        }
        return TalkingData;
    }

    /**
     * Call before any static setter, because they all use the singleton without checking it for
     * null.
     */
    public static void init(){
        if (TalkingData == null ){
            TalkingData =  new SDK_TalkingData();
        }
    }

    //创建账号
    public static void CreateAccountInfo(String jsonData){
        try {
            // Each field is optional, but user_id should come first in the JSON handling so the
            // account exists before the other setters run. Any parse failure stops the remaining
            // fields.
            JSONObject temp = new JSONObject(jsonData);
            Log.i("WWWWW" , "\u7edf\u8ba1\u7528\u6237\u4fe1\u606f\u4e3a\uff1a ..."+temp.toString());
            //角色编号
            if (temp.has("user_id"))
                setAccount(temp.getString("user_id"));
            //角色名字
            if (temp.has("user_name"))
                setAccountName(temp.getString("user_name"));
            //角色性别
            if (temp.has("user_sex_id"))
                setGender(temp.getInt("user_sex_id"));
            //角色等级
            if (temp.has("user_level"))
                setLevel(temp.getInt("user_level"));
            //账号类型
            if (temp.has(("account_type")))
                setAccountType(temp.getInt("account_type"));
        }catch (Exception e){
            Log.e("WWW","Error CreateAccountInfo");
        }
    }

    public static void setAccount(String account){
        TalkingData.account = TDGAAccount.setAccount(account);
    }

    /** 设置账户类型.
     *
     * @param accountType 用户类型，0表示匿名用户，1表示注册用户，2表示QQ账号登录的用户。
     */
    public static void setAccountType(int accountType){
        // Values other than 1 or 2 fall back to anonymous.
        TDGAAccount.AccountType accountType1 = TDGAAccount.AccountType.ANONYMOUS;
        if (accountType == 1)
            accountType1 = TDGAAccount.AccountType.REGISTERED;
        else if (accountType == 2 )
            accountType1 = TDGAAccount.AccountType.QQ;
        TalkingData.account.setAccountType(accountType1);
    }

    /** 设置账户昵称.
     * @param accountName 账户昵称
     */
    public static void setAccountName(String accountName){
        TalkingData.account.setAccountName(accountName);
    }

    /** 设置游戏等级.
     * @param level 游戏等级
     */

    public static void setLevel(int level){
        TalkingData.account.setLevel(level);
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

        TalkingData.account.setGender(gender);
    }

    //设置用户年龄
    public void setAge(int age){
        TalkingData.account.setAge(age);
    }

    // 设置玩家游戏的服务器名称
    public void setGameServer(String gameServer){
        TalkingData.account.setGameServer(gameServer);
    }

    //支付请求统计
    public static void ChargeRequest(String jsonData){
        try {
            JSONObject temp = new JSONObject(jsonData);
            Log.e("WWWW\u652f\u4ed8\u7edf\u8ba1",temp.toString());
            // Missing keys throw, so the request is dropped and only logged. The currency is
            // always CNY.
            TDGAVirtualCurrency.onChargeRequest(   temp.getString("orderId"),            //交易单号
                    temp.getString("iapId"),          //内购物品名称
                    temp.getInt("currencyAmount"),       //花费的货币数额
                    "CNY",                               //货币类型
                    temp.getInt("virtualCurrencyAmount"),    //获得的虚拟币数额
                    temp.getString("paymentType") );        //支付方式 支付宝、微信、银联等
        }catch (Exception e){
            Log.e("WWW","Error ChargeRequest");
        }
    }

    //支付成功统计
    public static void ChargeSuccess(String orderId){
        Log.e("WWWW\u652f\u4ed8\u7edf\u8ba1",orderId);
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    // 统计自定义事件，label 未使用，不附加事件属性
    public static void onEvent(String eventId,String label){
        TalkingDataGA.onEvent(eventId, null);
    }


}
