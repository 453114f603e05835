/*
 * Holds two UI strings in one shared instance, filled from Android string resources by loadText or
 * set directly; both stay empty until then.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxLang {

    public static Cocos2dxLang instance = new Cocos2dxLang();

    public  String certain_text = "";
    public String opeartor_error_text = "";

    public String getCertain_text() {
        return certain_text;
    }
    public void setCertain_text(String certain_text) {
        System.out.println("setCertainText" + certain_text);
        this.certain_text = certain_text;
    }

    public String getOpeartor_error_text() {
        return opeartor_error_text;
    }

    public void setOpeartor_error_text(String opeartor_error_text) {
        System.out.println("setOpeartor_error_text" + opeartor_error_text);
        this.opeartor_error_text = opeartor_error_text;
    }

    public  void loadText(Context context){
        try{

            // getText returns a CharSequence, so a styled resource fails this cast; the catch then
            // leaves this field, or only the second one, at its earlier value.
            certain_text = (String) context.getResources().getText(R.string.certain);
            opeartor_error_text = (String) context.getResources().getText(R.string.operator_error);
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Always returns the eagerly created field, which is public and reassignable.
     */
    public static Cocos2dxLang getInstance() {
        return instance;
    }
}
