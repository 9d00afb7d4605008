/*
 * Holds report system settings in one static Memo, filled once by the static initializer. init
 * records the user name and local host, tries to open the configuration URL, and if that fails
 * uses a built-in document with one host entry allowing any IP. It then registers, for each class
 * element, a report ClientChannel, a LogChannel and a localhost IP under the class name plus a
 * suffix, and for each host element an AddressChecker. The static getters only look up these
 * entries, returning null or false when a key is missing or holds another type.
 */
package memo.option.project;

import java.net.URL;

import mari.LogChannel;

import memo.Memo;

import sydator.ClientChannel;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.AddressChecker;
import tool.XMLDocument;

public class Config
{
	// 設定ファイルの場所
	static String config_url = System.getProperty("memo.config.url", "http://config.example/report/config.xml");
	
	// 提出サーバ、ログサーバの識別子
	// コースのname に付加する接尾語
	protected static final String reportServer = "_REPORT";
	/**
	 * Key suffixes: a class named x stores its report channel under x_REPORT and its log channel
	 * under x_LOG.
	 */
	protected static final String logServer = "_LOG";
	
	// 環境設定に使うシステムプロパティー名
	protected static final String localhost = "localhost";
	
	
	public static String get(String key)
	{
		return memo.get(key);
	}
	public static boolean is(String key)
	{
		return memo.is(key);
	}
	public static boolean isnot(String key)
	{
		return memo.isnot(key);
	}
	/**
	 * True only when the named entry is an AddressChecker whose check passes; a missing name or
	 * another type gives false.
	 */
	public static boolean hostIsIn(String name)
	{
		Object temp = memo.getObject(name);
		if(temp == null){ return false; }
		if(temp instanceof AddressChecker){
			AddressChecker checker = (AddressChecker)temp;
			return checker.check();
		}
		return false;
	}
	public static ClientChannel getReportChannel(String name)
	{
		Object temp = memo.getObject(name + reportServer);
		if(temp == null){ return null; }
		if(temp instanceof ClientChannel){ return (ClientChannel)temp; }
		return null;
	}
	public static LogChannel getLogChannel(String name)
	{
		Object temp = memo.getObject(name + logServer);
		if(temp == null){ return null; }
		if(temp instanceof LogChannel){ return (LogChannel)temp; }
		return null;
	}
	/**
	 * Prefix match: the stored local host value only has to start with hostName.
	 */
	public static boolean checkLocalHost(String hostName)
	{
		String name = memo.get(localhost);
		if(name == null){ return false; }
		return name.startsWith(hostName);
	}

	
	private static Memo memo = new Memo();
	static
	{
		init();
	}

	static void init()
	{
		memo.putSystemProperty("user.name");
		memo.putLocalHost(localhost);
		
		URL url_ = null;
		
		try{
			// Opening and closing the stream only probes reachability; any exception, such as a
			// malformed URL or unreachable host, switches to the offline document.
			url_ = new URL(config_url);
			url_.openStream().close();
		}
		// set off-line
		catch(Exception e)
		{
			url_ = null;
		}
		
		XMLDocument doc = null;
		if(url_ == null){
			// The config.xml flag records whether the remote file was used.
			memo.put("config.xml", false);
			String xml = "<?xml version=\"1.0\" encoding=\"Shift_JIS\" ?>\r\n" +
						 "<reportSystem ver=\"20100513\">\r\n" +
						 "<host name=\"環境制限無し\">\r\n" +
						 "<allow ip=\"*\"/>\r\n" +
						 "</host>\r\n" +
						 "</reportSystem>\r\n";
						  
			doc = new XMLDocument(xml);
		} else {
			memo.put("config.xml", true);
			doc = new XMLDocument(url_);
		}
		
		// Reads ver from the root node; offline this is the built-in document's value.
		String ver = XMLDocument.getAttribute(doc.getNode(), "ver");
		memo.put("VER", ver);
		
		NodeList classList = doc.getNodeList("class", true);
		for(int i = 0; i < classList.getLength(); i++){
			Node node = classList.item(i);

			String name = getAttribute(node, "name");
			String num = getAttribute(node, "num");
			
			String serverIP = null;
			String uploadPort = null;
			String downloadPort = null;
			
			String logServerIP = null;
			String logServerPort = null;
			
			String localhostName = null;
			String localhostIP = null;

			NodeList childList = node.getChildNodes();

			// If a class has several server, log_server or localhost children, the last one of
			// each kind wins.
			for(int j = 0; j < childList.getLength(); j++){
				Node child = childList.item(j);

				String tag = child.getNodeName();
				if(tag.equals("server")){
					serverIP = getAttribute(child, "ip");
					uploadPort = getAttribute(child, "upload");
					downloadPort = getAttribute(child, "download");
				} else if(tag.equals("log_server")){
					logServerIP = getAttribute(child, "ip");
					logServerPort = getAttribute(child, "port");
				} else if(tag.equals("localhost")){
					localhostName = getAttribute(child, "name");
					localhostIP = getAttribute(child, "ip");
				}
			}
			
			// register report server
			if(serverIP != null){
				ClientChannel client = ClientChannel.getClientChannel(
						name, num, serverIP, uploadPort, downloadPort);
				if(client != null){
					memo.put(name + reportServer, client);
				}
			}
			
			// register log server
			if(logServerIP != null){
				memo.put(name + logServer, new LogChannel(logServerIP, logServerPort));
			}
			
			// register localhost information
			if(localhostName != null) {
				// Only the IP is stored, under the class name plus localhost with no underscore;
				// localhostName only decides whether the entry is made.
				memo.put(name + "localhost", localhostIP);
			}
		}

		NodeList hostList = doc.getNodeList("host", true);
		for(int i = 0; i < hostList.getLength(); i++){
			Node node = hostList.item(i);
			String name = getAttribute(node, "name");
			// The checker is stored before its allow entries are added; each allow element's ip
			// becomes a check point, and a host with none still gets an empty checker.
			AddressChecker checker = new AddressChecker();
			memo.put(name, checker);
			NodeList childList = node.getChildNodes();
			for(int j = 0; j < childList.getLength(); j++){
				Node child = childList.item(j);
				if(child.getNodeName().equals("allow")){
					checker.addCheckPoint(getAttribute(child, "ip"));
				}
			}
		}
	}

	/**
	 * Returns null when the node, its attribute map or the attribute is missing, so callers see
	 * null rather than an exception.
	 */
	private static String getAttribute(Node node, String attr)
	{
		if(node == null){ return null; }
		NamedNodeMap map = node.getAttributes();
		if(map == null){ return null; }
		Node name = map.getNamedItem(attr);
		if(name == null){ return null; }
		return name.getNodeValue();
	}
}
