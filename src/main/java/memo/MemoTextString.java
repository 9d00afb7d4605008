/*
 * Keeps memo text in a String field with no file behind it; a null text is ignored, and the
 * location is only a settable label.
 */
package memo;

//==========================================
//StringによるString読み込み
class MemoTextString implements MemoText{

    String location = "memory String";
    String text = null;

    //入出力
    public void setText(String data){
        if(null == data) return;
        this.text = data;
    }
    public String getText(){
        return text;
    }

    //場所
    public String getMemoLocation(){
        return location;
    }
    public void setMemoLocation(String location){
        this.location = location;
    }
}
