/*
 * Holds one queued log entry: optional num and tag, plus message.
 */
package mari;

class Token{
	String num;
	String tag;
	String msg;
	Token(String num,String tag,String msg){
		this.num = num;
		this.tag = tag;
		this.msg = msg;
	}	
}
