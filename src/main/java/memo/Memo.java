/*
 * Stores typed entries under string keys in several hashtables. table holds every key: either the
 * String value itself, the TRUE or FALSE constant for booleans, or a marker constant meaning the
 * value sits in intTable or objectTable. Readers compare table values by identity against these
 * constants, so an entry's type depends on which put stored it. put(String) parses "key:value"
 * lines into String entries, and getText writes all entries back with a type prefix.
 */
package memo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 'key':'value'形式をもったメモクラス
 */
public class Memo {
	/**
	 * put(String) splits at the first separator on each line, so "a:b:c" gives key "a" and value
	 * "b:c".
	 */
	static final String separator = ":";//大事
	static final String newline =  "\n";	//大事	
	
	public Memo() {	
	}
	//-------------------------------------------------------------------Object
	//大事	ここの処理
	protected Hashtable<String, String> table = new Hashtable<>();
	protected Hashtable<String, String> booleanTable = new Hashtable<>();
	protected final static String FALSE = "false";
	protected final static String TRUE = "true";
	//---------------------------------------------------------------------int
	//大事	ここの処理
	protected final static String Integer_KEY = "Integer"; 
	protected Hashtable<String, Integer> intTable = new Hashtable<>();
	//--------------------------------------------------------------------object
	//大事	ここの処理
	protected final static String Object_KEY = "Object";
	protected Hashtable<String, Object> objectTable = new Hashtable<>();	



	
	//-------------------------------------------------------統合化-メモリタイプ
	//なんでもputする
	public void put(String key,Object object) {
		// A null object is ignored, so any earlier entry for key stays.
		if (object == null) return;
		if(object instanceof String) {
			table.put(key,(String)object);			
		}else {
			table.put(key,Object_KEY);
			objectTable.put(key,object);
		}
	}
	//booleanの仕分け
	public void put(String key,boolean b) {
		if(b) table.put(key,TRUE);
		else table.put(key,FALSE);
	}
	//String値からbooleanの仕分け
	public void putBoolean(String key,String str) {
		//booleanとしてのキャストの実行
		try{
			// Boolean.parseBoolean never throws; any text other than "true", in any case, stores
			// false.
			put(key,Boolean.parseBoolean(str));
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	//intの仕分け
	public void put(String key,int i) {
		table.put(key,Integer_KEY);
		intTable.put(key,new Integer(i));		
	}	
	//String値からintの仕分け
	public void putInt(String key,String str) {
		//intとしてのキャストの実行
		try{
			// Non-numeric text raises NumberFormatException, which is printed, and nothing is
			// stored.
			put(key,Integer.parseInt(str));
		}catch(Exception e) {
			e.printStackTrace();
		}	
	}
	//なんでもgetする
	public String get(String key) {
		if(key == null) return null;
		String o = table.get(key);
		// Identity comparison: only the marker stored by put(key,Object) or put(key,int) matches
		// here.
		if(o == Object_KEY) {
			o = objectTable.get(key).toString();
		}else if(o == Integer_KEY) {
			o = intTable.get(key).toString();
		}
		return o;
	}
	/**
	 * Returns null for missing, int and boolean entries, the stored object for Object entries, and
	 * plain String entries as they are.
	 */
	public Object getObject(String key) {
		String o = table.get(key);
		//nullだと答える
		if(o == null) return null;
		//Object型のを答える
		if(o == Object_KEY) { 
			return objectTable.get(key);
		//int型が
		}else if(o == Integer_KEY) {
			//nullだと答える
			return null;
		//boolean型はnull
		}else if(o == TRUE || o == FALSE) {
			return null;
		}
		return o;
	}
	//int型を答える
	public int getInt(String key) {
		String o = table.get(key);	
		if(o == Integer_KEY) { 
			return intTable.get(key).intValue();
		}
		// Missing and non-int entries both give 0, the same as a stored 0; isInt tells them apart.
		return 0;
	}
	public boolean isInt(String key) {
		String o = table.get(key);		
		if(o == null) return false;
		return o == Integer_KEY;
	}
	public boolean is(String key) {
		String o = table.get(key);
		if(o == TRUE) return true;
		return false;
	}
	public boolean isnot(String key) {
		String o = table.get(key);
		if(o == FALSE) return true;
		return false;
	}
	public boolean isBoolean(String key) {
		String o = table.get(key);
		if(o == TRUE || o == FALSE) return true;
		return false;
	}

	
	//------------------------------------------------------------util
	//put(system.propeties)->String
	public void putSystemProperty(String key) {
		String str = System.getProperties().getProperty(key);
		if(str != null) put(key,str);	
	}
	public void putLocalHost(String key) {
		// A null key falls back to "LocalHost"; if the lookup fails, the trace is printed and
		// nothing is stored.
		if(key == null) {
			key = "LocalHost";
		}
		try{
			put(key,InetAddress.getLocalHost().getHostAddress());
		}catch(UnknownHostException e) {
			e.printStackTrace();
		}
	}
//------------------------------------------------------------String対応
	//String------------------------------------------------->"key:value\n"
	public void put(String text) {
		int st = -1,en = -1;
		// For "a: 1\nb:x", the first pass finds \n at 4, so en=5 and the colon at 1 gives key "a"
		// and value "1". The next pass has no \n, so en=8 and the colon at 6 gives "b" and "x".
		// Lines with no colon before en are skipped.
		for(int i = 0;i < text.length();i = en) {
			//終端を読む
			en = text.indexOf(newline,i);
			if(0 <= en) {
				en = en + newline.length();
			}else {
				//終端なし
				en = text.length();
			}
			//:を読む
			st = text.indexOf(separator,i);
			if( 0 <= st && st < en) {
				st = st + separator.length();
				this.put(text.substring(i,st-separator.length()).trim(),text.substring(st,en).trim());
			}		
		}
	}
	//Setter,Getter
	public void setText(String text) {
		// Only table is replaced; older intTable and objectTable entries stay but are no longer
		// reached through table.
		table = new Hashtable<>();
		this.put(text);
	}
	public String getText() {
		StringBuffer sb = new StringBuffer();
		// Hashtable enumeration order is unspecified, so lines come out in any order; an entry
		// from put("n",3) yields "n:(int)3".
		Enumeration<String> enumeration = table.keys();
		while(enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			sb.append(key);
			sb.append(separator);
			String str = table.get(key);
			if(str == Object_KEY) {
				sb.append("(Object)" + getObject(key));
			}else if(str == TRUE || str == FALSE) {
				sb.append("(boolean)" + str);
			}else if(str == Integer_KEY) {
				sb.append("(int)" + getInt(key));
			}else {
				sb.append("(String)" + table.get(key));
			}
			sb.append(newline);
		}
		return sb.toString();		
	}	
	//デバッグ用
	public String test() {
		StringBuffer sb = new StringBuffer();
		sb.append("---------String---------");sb.append(newline);
		//	String
		Enumeration<String> enumeration = table.keys();
		while(enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			sb.append(key);
			sb.append(separator);
			sb.append("" + table.get(key));
			sb.append(newline);
		}
		sb.append(newline);
		//	Object
		sb.append("---------Object---------");sb.append(newline);		
		enumeration = objectTable.keys();
		while(enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			sb.append(key);
			sb.append(separator);sb.append(newline);
			sb.append("" + objectTable.get(key));
			sb.append(newline);
		}
		sb.append(newline);
		//	int
		sb.append("---------int----------");sb.append(newline);
		enumeration = intTable.keys();
		while(enumeration.hasMoreElements()) {
			String key = enumeration.nextElement();
			sb.append(key);
			sb.append(separator);
			sb.append("" + intTable.get(key));
			sb.append(newline);
		}
		sb.append(newline);
		return sb.toString();
	}
}
