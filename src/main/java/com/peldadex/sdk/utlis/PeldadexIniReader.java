/*
 * Parses INI-style text, from an asset or a file path, into a map from section name to Properties.
 * Values are read back by section and key; changeValue can update one value and then write every
 * section out to a file. Both constructors read line by line through parseLine, which keeps the
 * current section in fields, so each key line belongs to the latest header above it. All errors,
 * checked ones included, leave unwrapped through rethrow.
 */
package com.peldadex.sdk.utlis;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PeldadexIniReader {
    protected HashMap<String, Properties> sections = new HashMap<String, Properties>();
    /**
     * Parser state for the section being filled. Key lines before the first header are skipped,
     * because props is still null then.
     */
    private transient String section;
    private transient Properties props;

    public PeldadexIniReader(Context context, String filename) {
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(filename));
            BufferedReader bufReader = new BufferedReader(inputReader);
            read(bufReader);
            bufReader.close();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public PeldadexIniReader(String filename) {
        try {
            BufferedReader bufReader = new BufferedReader(new FileReader(filename));
            read(bufReader);
            bufReader.close();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    protected void read(BufferedReader reader) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                parseLine(line);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    protected void parseLine(String line) {
        line = line.trim();
        // After trimming, a line wrapped in brackets is a header, and the text between the
        // brackets is the name; "[net]" gives "net". A repeated header replaces the earlier
        // section's Properties instead of merging into it.
        if(line.matches("\\[.*\\]")) {
            section = line.replaceFirst("\\[(.*)\\]", "$1");
            props = new Properties();
            sections.put(section, props);
        } else if(line.matches(".*=.*") && props != null) {
            // Splits at the first '=', so "a=b=c" gives name "a" and value "b=c". Spaces around
            // the '=' are kept, because only the whole line is trimmed. Lines without '=' are
            // ignored.
            int i = line.indexOf('=');
            String name = line.substring(0, i);
            String value = line.substring(i + 1);
            props.setProperty(name, value);
        }
    }

    public String getValue(String section, String key) {
        Properties prop = sections.get(section);
        if(prop == null) {
            // An unknown section gives "", but an unknown key in a known section gives null.
            return "";
        }

        return prop.getProperty(key);
    }

    /**
     * An unknown section leaves the data unchanged but still rewrites the file at path. Output
     * order follows HashMap and Properties iteration rather than the source order, and lines
     * without '=' are not written back.
     */
    public void changeValue(String path, String section, String key, String value) {
        Properties prop = sections.get(section);
        if(prop != null) {
            prop.setProperty(key, value);
            //将修改后的数据更新到集合
            sections.put(section, prop);
        }
        BufferedWriter bufWriter;
        try {
            // FileWriter truncates an existing file at path before writing.
            bufWriter = new BufferedWriter(new FileWriter(path));
            for(String s : sections.keySet()) {
                bufWriter.write("[" + s + "]");
                bufWriter.newLine();
                Properties p = sections.get(s);
                for(Map.Entry<Object,Object> entry : p.entrySet()) {
                    bufWriter.write(entry.getKey().toString());
                    bufWriter.write("=");
                    bufWriter.write(entry.getValue().toString());
                    bufWriter.newLine();
                }
            }
            bufWriter.close();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
