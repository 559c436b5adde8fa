package garlavan.tools.templates;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A text with %name% placeholders, filled from a map of names to values.
 * A placeholder whose name is not in the map stays as it is; a name mapped
 * to null gives an empty string. A % that starts no placeholder is kept.
 */
public class Template {

    private String mContent;
    private Map mSubstituteMap;

    public Template() {
    }

    /**
     * Reads the template file (UTF-8); exists() tells whether there was one.
     */
    public Template(String fileName) throws IOException {
        File file = new File(fileName);
        if (file.isFile()) {
            Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                StringBuffer sb = new StringBuffer();
                char[] buffer = new char[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sb.append(buffer, 0, n);
                }
                mContent = sb.toString();
            } finally {
                in.close();
            }
        }
    }

    public boolean exists() {
        return mContent != null;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setSubstituteMap(Map substituteMap) {
        mSubstituteMap = substituteMap;
    }

    /**
     * The content with its placeholders filled.
     */
    public String processSubstitutes() {
        if (mContent == null) {
            return "";
        }
        Queue out = new Queue();
        for (Iterator i = parse(mContent).iterator(); i.hasNext();) {
            PercentToken token = (PercentToken) i.next();
            String name = token.getToken();
            if (token.isString()) {
                out.add(name);
            } else if (mSubstituteMap != null && mSubstituteMap.containsKey(name)) {
                Object value = mSubstituteMap.get(name);
                out.add(value == null ? "" : value.toString());
            } else {
                out.add("%" + name + "%");
            }
        }
        String result = out.getAll();
        return result == null ? "" : result;
    }

    /**
     * Splits the text into string tokens and variable tokens (%name%).
     */
    private static List parse(String content) {
        List tokens = new ArrayList();
        StringBuffer text = new StringBuffer();
        int i = 0;
        while (i < content.length()) {
            int start = content.indexOf('%', i);
            int end = start < 0 ? -1 : content.indexOf('%', start + 1);
            if (end < 0) {
                text.append(content.substring(i));
                break;
            }
            String name = content.substring(start + 1, end);
            if (isName(name)) {
                text.append(content.substring(i, start));
                if (text.length() > 0) {
                    tokens.add(new PercentToken(text.toString(), PercentToken.typeString));
                    text.setLength(0);
                }
                tokens.add(new PercentToken(name, PercentToken.typeVariable));
                i = end + 1;
            } else {
                // the first % is plain text; the second may start a placeholder
                text.append(content.substring(i, end));
                i = end;
            }
        }
        if (text.length() > 0) {
            tokens.add(new PercentToken(text.toString(), PercentToken.typeString));
        }
        return tokens;
    }

    private static boolean isName(String name) {
        if (name.length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
                return false;
            }
        }
        return true;
    }
}
