/*
 * Separates a text into a header and a body, and sets permission flags in a Memo from the result
 * of a signature check. The constructor first stores default permissions, then passes the text to
 * MemoSign.checkSign and reads classification flags from the Memo that call returns. If the text
 * is signed and contains a blank line, everything up to and including that blank line becomes the
 * header. The header is then parsed into OneLine entries, and a key table is built from them.
 * Depending on the flags, edit, save, compile and run are switched off or report is switched on,
 * and the "編集" and "Log" header values can also turn off copy&paste and turn on logging.
 */
package memo;

import java.util.Hashtable;
import java.util.Vector;

import memo.option.project.Config;

/**
 * ファイルヘッダと暗号署名による署名チェック
 * 及び テキスト属性による権限設定のための集合体
 * 
 * ユーザ名はConfig経由で得る
 */
public class MemoHeader {
    // ヘッダ解析用区切り文字
    static final String separator = ":";
    /**
     * init splits header lines on newline, and the constructor uses terminator, a blank line, to
     * mark where the header ends.
     */
    static final String newline = "\n";
    static final String terminator = "\n\n";

    /**
     * While owner is non-null, get returns null for every key.
     */
    protected Object owner = null;
    protected String header = null; // 生ヘッダ文字列
    private String body = null;     // 生データ文字列

    boolean legality = true;
    boolean isMasterKey = false;

    /**
     * Receives both the permission flags and every keyed header value that init parses.
     */
    Memo memo = null; // 属性・権限の記録先

    // ヘッダ直接記述チェック用テーブル
    Hashtable<String, OneLine> table = new Hashtable<String, OneLine>();
    // ヘッダのまま出力させる用のリスト
    Vector<OneLine> lines = new Vector<OneLine>();

    // 署名クラス
    MemoSign memoSign = new MemoSign();

    /**
     * コンストラクタ
     */
    public MemoHeader(String s) {
        this(s, null);
    }
    
    /**
     * コンストラクタ
     * 第1-2引数から構造推論・暗号チェックして，メモリ上の対応データ管理も行う
     */
    public MemoHeader(String s, Memo m) {
        memo = m;
        // A null argument is replaced here, so the puts below always have a target.
        if (memo==null) memo = new Memo();
        // These are the default permissions: edit, copy&paste, save, compile and run are on, and
        // report and logging are off. The branches below only override them.
        memo.put("edit", true);
        memo.put("copy&paste", true);
        memo.put("save", true);
        memo.put("compile", true);
        memo.put("run", true);
        memo.put("report", false);
        memo.put("logging", false);
        
        // 暗号署名検証
        Memo mm = memoSign.checkSign(s, memo);

        // 暗号署名自体なし
        if (mm.isnot("署名有り")) {
            mm.put("頭部有り", false);
            mm.put("署名無しテキスト", true);
            body = s;
            return;
        }

        // ヘッダ終端の検出
        int p = s.indexOf(terminator);
        // Signed text with no blank line is treated exactly like unsigned text.
        if (p<0) {
            mm.put("頭部有り", false);
            mm.put("署名無しテキスト", true);
            body = s;
            return;
        }
        mm.put("頭部有り", true);
        // For "a:1\n\nbody", indexOf gives 3 and p becomes 5, so the header is "a:1\n\n" and the
        // body is "body".
        p += terminator.length(); // 空行までをヘッダと見る

        // ヘッダ切り出し
        header = s.substring(0, p);
        // ヘッダ以降をデータに
        body   = s.substring(p);

        // ヘッダ解析(参考情報としての利用)
        init(header);

        // 暗号状態の設定
        if (mm.is("署名は合")) {
            // checkUserName runs only after a matching signature, because it adds the author flags
            // that the branches below test.
            mm.put("適正署名テキスト", true);
            checkUserName(); // 署名の主による判別
        } else {
            mm.put("不正署名テキスト", true);
        }

        // コンテキストに基づく編集・実行の許容変更
        if (!mm.is("マスター署名テキスト")) {
            // Text with a master signature skips this chain entirely. Otherwise the first flag
            // that matches, checked in this order, decides the permissions.
            if (mm.is("本人署名テキスト")) {
                // 本人による署名テキストなら，常にレポート可


                mm.put("report", true);
            } else if (mm.is("他人署名テキスト")) {
                // 他人による署名テキストなら，常に何もできない

                mm.put("edit", false);
                mm.put("save", false);
                mm.put("compile", false);
                mm.put("run", false);
            } else if (mm.is("著者不明テキスト")) {
                // 著者不明テキストなら環境による制限まで

                String s_env = mm.get("編集環境");

                // This check comes before the environment test, so text with an initial signature
                // stays locked even on a matching host.
                if (mm.is("初期署名テキスト")) {
                    // 初期署名テキストも決して編集を認めない

                    mm.put("edit", false);
                    mm.put("save", false);
                    mm.put("compile", false);
                    mm.put("run", false);

                } else if (s_env==null) {
                    // 環境が指定されていないものは，編集を認めない

                    mm.put("edit", false);
                    mm.put("save", false);
                    mm.put("compile", false);
                    mm.put("run", false);

                } else {
                    // 環境が指定されていれば実行環境ホストが含まれているか調べる
                
                    if (s_env.equals("環境制限無し")) {
                        // 編集環境制限無しなら素通し

                    } else if (Config.hostIsIn(s_env)) {
                        // text環境と実環境が一致していれば実行可

                    } else {
                        // テキスト編集環境と違うなら実行は許さない

                        mm.put("edit", false);
                        // Permissions are revoked here only when "編集環境" is neither "環境制限無し" nor a
                        // value that Config.hostIsIn accepts.
                        mm.put("save", false);
                        mm.put("compile", false);
                        mm.put("run", false);
                    }
                }
            } else if (mm.is("不正署名テキスト")) {
                // 不正署名テキストは何もかも実行させない

                mm.put("edit", false);
                // This branch catches text flagged above as having a signature that does not
                // match.
                mm.put("save", false);
                mm.put("compile", false);
                mm.put("run", false);
            } else {
                // すり抜けパターンの確認

                System.out.println("ヘッダー付きテキストの分類に抜けが在ります");
                // When no classification flag is set, the whole raw text is printed to standard
                // output and the permissions are left unchanged.
                System.out.println(s);
            }
        }

        // コピペ禁止指定の反映
        String tmp = mm.get("編集");
        // This runs after the chain and regardless of a master signature. The null check covers
        // headers that have no "編集" entry.
        if (tmp != null && tmp.equals("コピペ禁止")) {
            // コピペ禁止モードなら設定をきにせずコピペさせない
            mm.put("copy&paste", false);
        }
        // ログをとる気ならログ実行
        tmp = mm.get("Log");
        // Logging is turned on only for the exact value "収集", and a missing "Log" entry leaves it
        // off.
        if (tmp != null && tmp.equals("収集")) {
            // データログをとる
            mm.put("logging", true);
        }
    }

    /**
     * Sets exactly one author flag on memo. The master flag returns early, and an unmatched or
     * missing "認証環境" gives "著者不明テキスト".
     */
    void checkUserName() {
        // ユーザ名による区別は暗号署名なしに確実性がない．
        // これは暗号署名された場合にのみ意味を持つ．

        // マスターキー署名か否か
        if (memo.is("署名はマスターキー")) {
            memo.put("マスター署名テキスト", true);
            return;
        }

        // ホスト環境判断して，想定無し環境なら著者不明扱い
        String tmp = memo.get("認証環境");
        if (tmp==null || !Config.hostIsIn(tmp) ) {
            memo.put("著者不明テキスト", true);

            // 著者不明なので初期パスワード由来か等だけチェック
            tmp = memo.get("著者ID");
            if (tmp != null && tmp.equals("自動設定")) {
                memo.put("初期署名テキスト", true);
            }
            return;
        }

        // ユーザ名auto取得
        String tmp_id = memo.get("著者ID");
        String sysid  = Config.get("user.name");
        // An author of "自動設定" is replaced with the current user through set, which updates both
        // the header line and memo. Such text is then classified as the user's own.
        if (tmp_id != null &&  tmp_id.equals("自動設定")) {
            set("著者ID", sysid);
            tmp_id = sysid;
        }

        // A null author ID never equals sysid, so it falls into "他人署名テキスト".
        if (sysid.equals(tmp_id)) {
            // ユーザ本人による署名テキスト
            memo.put("本人署名テキスト", true);
        } else {
            // 他人による署名テキスト
            memo.put("他人署名テキスト", true);
        }
    }

    /**
     * 暗号署名
     */
    public String setSign(String s) {
        // The text is signed again only when the signature matched; otherwise it is returned
        // unchanged.
        if (memo.is("署名は合")) {
            return memoSign.setSign(s);
        }
        return s;
    }

    /**
     * ヘッダ以降の本体部分
     */
    public String getBody() {
        return body;
    }

    /**
     * ヘッダ有無に応じて
     */
    public boolean hasHeader() {
        // header is set only when the text was signed and contained a blank line.
        return (header!=null);
    }

    /**
     * 現状ヘッダの再生成
     */
    public String getHeader() {
        // Concatenates each OneLine's toString in parse order, rather than returning the raw
        // header string.
        if (header==null) return null;
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<lines.size(); i++) {
            OneLine l = lines.elementAt(i);
            sb.append(l.toString());
        }
        return sb.toString();
    }

    /**
     * 著者情報等
     */
    public String get(String key) {
        if (owner != null) return null;
        OneLine line = table.get(key);
        if (line!=null) return line.value;
        return null;
    }

    /**
     * 著者情報等
     */
    public boolean set(String key, String value) {
        OneLine line = table.get(key);
        if (line!=null) {
            // Updates the line and memo together; a key missing from the table changes nothing and
            // returns false.
            line.value = value;
            memo.put(key, value);
            return true;
        }
        return false;
    }

    /**
     * チェック
     */
    public boolean checkEquals(String key, String value) {
        OneLine line = table.get(key);
        if (line!=null) {
            // A key absent from the header gives false rather than an exception.
            return line.value.equals(value);
        }
        return false;
    }

    /**
     * チェック
     */
    public boolean checkStartsWith(String key, String value) {
        OneLine line = table.get(key);
        if (line!=null) {
            return line.value.startsWith(value);
        }
        return false;
    }

    /**
     * Header部のパース
     */
    void init(String header) {
        if (header==null) return;

        int i_nl = -1;
        int i = 0;
        while(i<header.length()) {
            // The header always ends in "\n\n", so indexOf never returns -1 and each substring
            // keeps its newline. For example, "a:1\n\n" yields "a:1\n" and "\n".
            i_nl = header.indexOf(newline, i) + newline.length();
            lines.add(new OneLine(header.substring(i, i_nl)));
            i = i_nl;
        }

        // テーブルの作成
        for(int n=0; n<lines.size(); n++) {
            OneLine l = lines.elementAt(n);
            // Lines without a key, such as the blank terminator line, stay in lines for getHeader
            // but are left out of the table. A repeated key overwrites the earlier entry in both
            // the table and memo.
            if (l.key!=null) {
                table.put(l.key, l);
                // ヘッダ属性値もメモリに記録する
                memo.put(l.key, l.value);
            }
        }
    }
}
