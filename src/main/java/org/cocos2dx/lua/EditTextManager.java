/*
 * Overlays native Android text boxes on a Cocos2d-x game screen and reports their text to Lua,
 * keeping at most one box per type constant in a static map. showEditText asks getTextInfo to
 * scale a textEditInfos row to pixels, wraps the box in a new ScrollView and LinearLayout added to
 * the activity, attaches touch, key and editor listeners, and stores the box under its type. Lua
 * first registers callback handles through show_chat_edit, show_name_edit or show_laba_edit, and
 * the send and close methods then call those handles on the GL thread. init must run before any
 * method that reads mManager, since the map is created only there.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

  public class EditTextManager {
         
        public static final int TYPE_CHAT = 0;
        public static final int TYPE_SET_NAME = 1;
        public static final int TYPE_LABA = 2;
        public static final int TYPE_TEXASCHAT = 3;
        
        /**
         * Ratio of the screen's height-to-width against a 640x1136 design; for a 1920x1080 screen,
         * 1136*1080/(1920*640) is about 0.998. As a field initializer it reads DeviceInfo at
         * construction, before init.
         */
        public final float screenAspect =  1136.f * DeviceInfo.get_screen_height() / (DeviceInfo.get_screen_width() * 640);
        /**
         * One row per type, indexed by the type value, so row order must match the constants 0 to
         * 3. Columns are: type, width as a fraction of screenWidth, height as a fraction of
         * gameGLHeight, left margin as a fraction of screenWidth, vertical centre as a fraction of
         * gameGLHeight, and base text size. For the name row with aspect 1.0, the centre is
         * (390-160)/640 = 0.359375.
         */
        private float[][] textEditInfos = new float[][]{
    {TYPE_CHAT, 0.8f, 0.16f, 0.19f, 0.440625f, 28},
    {TYPE_SET_NAME, 0.36443663f, 0.125f, 0.5f, (390 - 160 * screenAspect) / 640, 28},
    {TYPE_LABA, 0.5140845f, 0.09375f, 0.20774648f, 0.828125f, 24},
    {TYPE_TEXASCHAT, 0.7359155f, 0.16f, 0.053697184f, 0.415625f, 28}
    };

    //lua callbacks
    private int close_chat_func = -1;
    private int send_chat_func = -1;
    private int close_name_func = -1;
    private int send_name_func = -1;
    private int close_laba_func = -1;
    private int send_laba_func = -1;
    ScrollView sView = null;

    /**
     * Static, so every instance shares the latest map; init replaces it.
     */
    private static HashMap<Integer, EditText> mManager;
    private static Cocos2dxActivity mActivity;
    private boolean m_is_init;
    private Context mContext;
    private String default_str;
    private int screenWidth, screenHeight;      //屏幕分辨高宽
    private int gameGLHeight;
    private float m_density;                    // 屏幕密度
    private float fontSizeScaleFactor; 

   

    /**
     * The context must be a Cocos2dxActivity or the cast throws; each construction overwrites the
     * static mActivity.
     */
    public EditTextManager(Context context) {
        mContext = context;
        m_is_init = false;
        mActivity = (Cocos2dxActivity) mContext;
    }
    /**
     * Runs once per instance, guarded by m_is_init, so the widescreen override below is applied to
     * textEditInfos only once.
     */
    public void init(){
        if(m_is_init){
           return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      
        screenWidth = DeviceInfo.get_screen_width();
        screenHeight = DeviceInfo.get_screen_height();
        gameGLHeight = screenHeight;
        Log.i("Screen params", "screen width = " + screenWidth + "screen height = " + screenHeight);
        Log.i("Screen params", "real game view height = " + gameGLHeight);
        m_density = dm.density;
        // Turns the design text size into sp units; width 1920 at density 3 gives 1920/3408 ≈
        // 0.563, so a chat size of 28 becomes about 15.8.
        fontSizeScaleFactor = screenWidth / (1136 * m_density);
        // Screens wider than about 1.84:1 (for example 2340x1080 ≈ 2.17) get a different width
        // fraction and left margin for the Texas chat box only.
        if (screenWidth * 1.0f / screenHeight > 1.8444445f) {
            textEditInfos[TYPE_TEXASCHAT][1] = 0.75555557f;
            textEditInfos[TYPE_TEXASCHAT][3] = 0.053333335f;
        }
    
        mManager = new HashMap<Integer, EditText>();
        m_is_init = true; 
    }
   
     /**
      * @param type 设置对应类型的edit visiable status
      */
    public void setVisibleByTag(int type){
        
        if (!mManager.containsKey(type))
            return;

        final EditText edit = mManager.get(type);

                if (edit != null) {
                    edit.clearFocus();
                    edit.setVisibility(View.VISIBLE);
                }
    }

    /**
     * @param type 设置对应类型的edit request focus
     */
   public void requestFocusByTag(int type){
        if (!mManager.containsKey(type))
            return;

         final EditText edit = mManager.get(type);
                if (edit != null) {
                    edit.setFocusable(true);
                    edit.setFocusableInTouchMode(true);
                    edit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edit, 0);
                }
       
    }

    /**
     * 隐藏 对应type 的Edittext view
     */
    public void setInvisibleByTag(int type) {
        if (!mManager.containsKey(type))
            return;

        final EditText edit = mManager.get(type);
                if (edit != null) {
                    edit.clearFocus();
                    edit.setVisibility(View.INVISIBLE);
                }
    }

    /**
     * 设置对应类型的输入框内容
     * @param type
     */
    public void setTextContentByTag(int type,String text){
        

        if (!mManager.containsKey(type))
            return;

        final EditText edit = mManager.get(type);
        final String content=text.toString();
                if (edit != null) {
                   edit.setText(content);
                }
    }


    //lua functions
    public void show_chat_edit(int close_func, int send_func,String default_str,int type) {
        close_chat_func = close_func;
        send_chat_func = send_func;
        this.default_str=default_str;
        Log.v("LOG_TAG","default_str:"+default_str);
        showEditText(type);
    }

    /**
     * Posted to the GL thread, where the Lua callbacks run. The close handle receives "success"
     * and then both handles of the pair are released, so a new show_chat_edit is needed before the
     * pair can be used again.
     */
    public void close_chat_layer() {

        mActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(close_chat_func, "success");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(close_chat_func);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(send_chat_func);
            }
        });
    }

    /**
     * Forwards the text to the chat send handle on the GL thread; the final copy lets the Runnable
     * capture it.
     */
    public void send_chat_data(String str) {
        Log.v("TAG","send_chat_data "+str);
        final String data = str;
        mActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(send_chat_func, data);
            }
        });
    }

     /**
      * Always shows the TYPE_SET_NAME box, prefilled with default_str when that is non-empty.
      */
     public void show_name_edit(int close_func, int send_func,String default_str) {
        close_name_func = close_func;
        send_name_func = send_func;
        this.default_str=default_str;
        Log.v("LOG_TAG","default_str:"+default_str);
        showEditText(EditTextManager.TYPE_SET_NAME);
    }

    /**
     * Same pattern as the chat close: report "success", then release both name handles.
     */
    public void close_name_layer() {

        mActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(close_name_func, "success");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(close_name_func);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(send_name_func);
            }
        });
    }

     public void send_name_data(String str) {
        final String data = str;
        mActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(send_name_func, data);
            }
        });
    }

     /**
      * Does not touch default_str, and the LABA box never reads it.
      */
     public void show_laba_edit(int close_func, int send_func) {
        close_laba_func = close_func;
        send_laba_func = send_func;
        showEditText(TYPE_LABA);
    }

    public void close_laba_layer() {

        mActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(close_laba_func, "success");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(close_laba_func);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(send_laba_func);
            }
        });
    }

     public void send_laba_data(String str) {
        final String data = str;
        mActivity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(send_laba_func, data);
            }
        });
    }

    /**
     * 显示软键盘
     */
   public void show_keyboard(final int type, final String content) {
        EditText edit = mManager.get(type);
        String text;
        if ("".equals(content) || content == null) {
            text = edit.getText().toString();
        } else {
            text = content;
        }
        edit.setText(text);
        edit.clearFocus();
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭改名edit 
     */
    public void complete_nameEdit(int type) {
        EditText edit = mManager.get(type);
        LinearLayout layout = edit != null ? (LinearLayout) edit.getParent() : null;
        if (edit != null && layout != null) {
            send_name_data(edit.getText().toString());
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            edit.clearFocus();
            layout.clearFocus();
        }

    }

    /**
     * 创建并显示对应类型的输入框
     * @param type 输入框类型
     */
    public void showEditText( int type) {
       Log.v("【调试标记】",type+"");

        if (mManager.containsKey(type))
            removeEditText(type);
        
        EditTextInfo editInfo=getTextInfo(type);
        
        // Only the latest scroll view is kept in sView; removeEditText takes each box's own
        // container from the box's parent.
        sView=new ScrollView(AppActivity.context);
        // Touches on the scroll container are also passed to the GL view so the game still
        // receives them; returning false lets the ScrollView handle them as usual.
        sView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mActivity.mGLSurfaceView.dispatchTouchEvent(event);
                return false;
            }
        });
      
        LinearLayout ll=new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);
        sView.addView(ll);
        mActivity.addContentView(sView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final EditText edit = new EditText(mContext);
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setSingleLine();
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.setTextSize(editInfo.textSize);
        Log.i("Screen params", "screen width = " + screenWidth + "screen height = " + screenHeight);
        Log.i("Screen params", "real game view height = " + gameGLHeight);
        Log.i("Screen params", "fontSizeScaleFactor= " + fontSizeScaleFactor);
        Log.i("Screen params", "m_density= " + m_density);
        Log.v("TAG",editInfo.textWidth+"");
        Log.v("TAG",editInfo.textHeight+"");
        Log.v("TAG",editInfo.textPosMarginLeft+"");
        Log.v("TAG",editInfo.textPosMarginTop-editInfo.textHeight/2+"");

        // The margins put the box's centre at the row's vertical fraction. For chat on a 1136x640
        // screen: width 908, height 102, left 215, and top = 282 - 51.2 → 230.
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams((int)editInfo.textWidth, (int)editInfo.textHeight);
        params.width=(int)editInfo.textWidth;
        params.height=(int)editInfo.textHeight;
        params.leftMargin = (int) (editInfo.textPosMarginLeft);
        params.topMargin = (int) (editInfo.textPosMarginTop-editInfo.textHeight/2);
        ll.addView(edit, params);

        switch (type) {
            case TYPE_SET_NAME:
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                
                edit.setTextColor(Color.rgb(70, 63, 60));
                // Only a non-empty default replaces the empty text.
                if(this.default_str!=null&&this.default_str.length()>0){
                    edit.setText(this.default_str);
                }
                break;
            case TYPE_CHAT:
            case TYPE_TEXASCHAT:
                 edit.setInputType(InputType.TYPE_CLASS_TEXT);
                 edit.setTextColor(Color.BLACK);
                 edit.setImeOptions(EditorInfo.IME_ACTION_SEND | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                 if(this.default_str!=null&&this.default_str.length()>0){
                    edit.setText(this.default_str);
                 }
                Log.e("WWW", this.default_str + "这是默认的文字");
                    // Opens the keyboard at once for the Texas chat, or when the default text has
                    // more than one character. A one-character default is shown in the box but
                    // does not raise the keyboard.
                    if ((this.default_str != null && this.default_str.length() > 1) || type == EditTextManager.TYPE_TEXASCHAT)  {            // 有默认文字 或 横版德州扑克的情况下
                        Log.e("WWW", "这是发现有与输入文字或 在横版德州的情况");
                        edit.clearFocus();
                        edit.setFocusable(true);
                        edit.setFocusableInTouchMode(true);
                        edit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    try {
                        // Moves the box down 20 px, or 10 px when the screen is 480 px tall or
                        // less. screenHeight is overwritten here, but sizing reads gameGLHeight,
                        // so later layouts are not affected.
                        int h=(int)edit.getY();
                        DisplayMetrics dm = new DisplayMetrics();
                        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        Log.e("WWW", "h为："+h);
                        screenHeight=dm.heightPixels;
                        if (dm.heightPixels > 480) {
                            edit.setY(h+20);
                        } else {
                            edit.setY(h+10);
                        }
                        Log.e("WWW", "dm.widthPixels = "+dm.widthPixels);
                    } catch (Exception ecv) {

                }

                // Acts only on ACTION_DOWN. It raises the keyboard when the box is unfocused and
                // sends an empty string to the chat callback on every press. Returning false
                // leaves the EditText's own touch handling, such as cursor placement, in place.
                edit.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();

                        if (action != MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(!edit.isFocused()){
                            Log.e("WWW","打开软键盘！！");
                            edit.clearFocus();
                            edit.setFocusable(true);
                            edit.setFocusableInTouchMode(true);
                            edit.requestFocus();
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        

                        send_chat_data("");
                        return false;
                    }
                });
                break;
            case TYPE_LABA:
                edit.setBackgroundColor(Color.RED);
                edit.setInputType(InputType.TYPE_CLASS_TEXT);
                edit.setTextColor(Color.BLACK);
                edit.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                break;
            default:
                break;
        }

        // The Back key is handled on release: both chat types close the chat layer, and the other
        // types close their own layer. Returning true consumes the key.
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
                    Log.e("DEBUG", "keyBack clicked");
                    edit.clearFocus();
                    if (type == TYPE_CHAT) {
                        close_chat_layer();
                    }
                    if (type == EditTextManager.TYPE_SET_NAME) {
                        close_name_layer();
                    }
                    if (type == TYPE_LABA) {
                        close_laba_layer();
                    }
                    if (type == TYPE_TEXASCHAT) {
                        close_chat_layer();
                    }
                    return true;
                }
                return false;
            }
        });

        // Empty text is ignored. Name and LABA submissions hide the keyboard after sending. Chat
        // submissions clear the box and keep the keyboard open for the next message. Returning
        // false lets the default IME action run as well.
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                Log.e("WWW","进入setOnEditorActionListener");
                    Log.d("TAG",edit.getText().toString());
                    final String temp=edit.getText().toString();
                    if(!temp.equals("")){
                        if (type == TYPE_SET_NAME) {
                            send_name_data(temp);
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            edit.clearFocus();
                        }
                        if (type == TYPE_CHAT) {
                            send_chat_data(temp);
                            edit.setText("");
                        }
                        if (type == TYPE_LABA) {
                            send_laba_data(temp);
                            InputMethodManager imm = (InputMethodManager) mActivity
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            edit.clearFocus();
                        }
                        if (type == TYPE_TEXASCHAT) {
                            send_chat_data(temp);
                            edit.setText("");
                        }
                }
                return false;
            }
        });

        // Replaces any earlier entry for this type.
        mManager.put(type, edit);
        Log.e("DEBUG", "add type = " + type);
    }

    /**
     * Detaches the box and empties the ScrollView that holds it, then sets sView to null. The map
     * entry is kept, so containsKey still reports the type afterwards.
     */
    public void removeEditText(int type) {
       

        if (mManager == null || !mManager.containsKey(type))
            return;
        Log.e("DEBUG","删除输入框");
        EditText edittext = mManager.get(type);
        LinearLayout layout = (LinearLayout) edittext.getParent();
        if (edittext != null && layout != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            edittext.clearFocus();
            layout.removeView(edittext);
            layout.clearFocus();
            sView = (ScrollView) layout.getParent();
            if(sView!=null){
                sView.removeAllViews();
                sView=null;
            }

        }
    }

    /**
     * 获取当前对应输入框的内容
     */
    public String getTextContentByTag(int type) {
        if (mManager == null || !mManager.containsKey(type)){
            return "";
        }
            
        EditText edittext = mManager.get(type);
        if (edittext != null) {
            return edittext.getText().toString();
        }
        return null;
    }

    
    /**
     * 清除对应类型输入框
     * @param type
     */
    public void clearTextContentByTag(int type){
        if (!mManager.containsKey(type))
            return;

        final EditText edit = mManager.get(type);
                if (edit != null) {
                    edit.clearFocus();
                    edit.setText("");
                }
    }

    /**
     * 移除所有输入框，tag 参数未使用。
     */
    public void removeAllEditText(int tag) {
            Iterator<Map.Entry<Integer, EditText>> iter = mManager.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, EditText> entry = iter.next();
                int key = entry.getKey();
                EditText val = entry.getValue();
                if (val != null) {
                    removeEditText(key);
                }
            }
    }

   
    /**
     * HIDE_IMPLICIT_ONLY together with HIDE_NOT_ALWAYS means a keyboard that was opened explicitly
     * may stay open.
     */
    public void close_keyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the activity's window, so no view has to be focused.
        imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Pixel geometry and scaled text size for one box; the type argument is accepted but not
     * stored.
     */
    private class EditTextInfo {
        private float textPosMarginLeft;
        private float textPosMarginTop;

        private float textWidth;
        private float textHeight;

        private float textSize;

        public EditTextInfo(float type, float textWidth, float textHeight, float textPosMarginLeft,
                float textPosMarginTop, float textSize) {
            super();

            this.textPosMarginLeft = textPosMarginLeft;
            this.textPosMarginTop = textPosMarginTop;
            this.textWidth = textWidth;
            this.textHeight = textHeight;
            this.textSize = textSize;
        }

    }

    /**
     * type indexes the row directly, so values outside 0 to 3 throw
     * ArrayIndexOutOfBoundsException. Fractions in columns 1 and 3 scale screenWidth, columns 2
     * and 4 scale gameGLHeight, and column 5 is scaled by fontSizeScaleFactor.
     */
    public EditTextInfo getTextInfo(int type) {

        
       
        float factorX=textEditInfos[type][1];
        float factorY=textEditInfos[type][2];
        return new EditTextInfo(type, factorX * screenWidth, factorY
               * gameGLHeight, textEditInfos[type][3] * screenWidth, textEditInfos[type][4]
                * gameGLHeight, textEditInfos[type][5] * fontSizeScaleFactor);
    }
}
