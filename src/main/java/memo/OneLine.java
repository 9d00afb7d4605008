/*
 * Splits a line at its first three separators into head, key, value and tail, so that the key or
 * value can be changed and the line rebuilt by toString.
 */
package memo;

//一行もの
class OneLine{

    String separator = ":";//区切り文字
    String head = null;//先頭
    String key = null;//キー
    String value = null;//値
    String tail = null;//最後部

    //コンストラクタ
    public OneLine(String line){
        //区切り位置
        int start1 = 0;
        int end1   = 0;
        int start2 = 0;
        int end2   = 0;
        int start3 = 0;

        // The loop body runs at most once. For "a:b:c:d" it gives head "a:", key "b", value "c"
        // and tail ":d". With fewer than three separators, the whole line stays in head and key
        // stays null.
        while(
            true
            && 0 <= (start1 = line.indexOf(separator))
        ){
        
            start2 = start1 + separator.length();
            if( 0 > (end1 = line.indexOf(separator, start2)) ) break;

            start3 = end1 + separator.length();
            if( 0 > line.indexOf(separator, start3) ) break;
            
            //切り出し
            head  = line.substring(0, start2);
            key   = line.substring(start2, end1);
            value = line.substring(start3, line.indexOf(separator, start3));
            tail  = line.substring(line.indexOf(separator, start3));
            return;
        }
        this.head = line;
    }

    public String toString(){
        if(null == key) return head;
        return head+key+separator+value+tail;
    }
}
