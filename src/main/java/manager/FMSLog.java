/*
 * Reads a tab-separated log file whose "#Fields: " header lines name the columns, and turns each
 * data line into a RawLogLine. parse keeps the most recent header and uses it to look up columns
 * by name in every data line that follows, so a file may switch layouts part way through. Comment
 * and blank lines are skipped; parsed lines pile up in a list that getRawLogLines returns.
 */
package manager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses tab-separated access log files whose columns are described by a "#Fields: " header line.
 */
public class FMSLog
{
  private String          mLogFile;
  /**
   * Grows on each parse call and is never cleared, so parsing twice keeps both sets of lines.
   */
  private List            mRawLogLines = new ArrayList();


  public FMSLog(String logFile)
  {
    mLogFile = logFile;
  }

  public void parse()
    throws Exception
  {
    String        line;
    BufferedReader reader = new BufferedReader(new FileReader(mLogFile));

    line = null;

    // Stays null until a header is read; RawLogLine calls methods on it, so a data line before any
    // header throws.
    FieldsDefinition definition = null;
    while (( line = reader.readLine() ) != null )
    {
      if (FieldsDefinition.isFieldsDefinition(line) )
      {
        definition = new FieldsDefinition(line);
      }
      else
      {
        if (RawLogLine.isLogLine(line) )
        {
          mRawLogLines.add (new RawLogLine(line, definition));
        }
      }
    }
    reader.close();
  }

  public List getRawLogLines()
  {
    return mRawLogLines;
  }

  /**
   * Maps each column name in a header to its position in the line.
   */
  public static class FieldsDefinition
  {
    private HashMap           mDefinition = new HashMap();


    public FieldsDefinition(String line)
    {
      // Drops the 9-character "#Fields: " prefix; the rest is split on tabs, so "#Fields:
      // date\ttime" maps date to 0 and time to 1.
      String        definition = line.substring (9);
      String[]      def = definition.split ("\t");

      for (int i = 0; i < def.length; i++)
      {
        // If a name repeats, the later position wins.
        mDefinition.put (def [i], new Integer (i) );
      }
    }

    public static boolean isFieldsDefinition(String line)
    {
      return line != null && line.startsWith ("#Fields: ");
    }

    public int getField(String name)
    {
      Integer     index = (Integer) mDefinition.get (name);
      return index != null ? index.intValue() : -1;
    }

    public String getFieldValue(String[] line, String name)
    {
      int         index = getField (name);
      // A missing column, or a short line without that position, gives null rather than throwing.
      return (index == -1 || index >= line.length) ? null : translateValue (line [index]);
    }

    private String translateValue(String value)
    {
      value = value.trim();
      // Blank and "-" values both become null, so callers only need one check for an absent value.
      return "".equals (value) || "-".equals (value) ? null : value;
    }
  }

  public static class RawLogLine
  {
    public String             mDateTime;
    public String             mCategory;
    public String             mEvent;
    public String             mClientId;
    public String             mIP;
    public String             mStreamName;
    public String             mClientToServerStreamBytes;
    public String             mServerToClientStreamBytes;
    public String             mDuration;

    public RawLogLine(String line, FieldsDefinition definition)
    {
      String  [] fields = line.split ("\t");

      String  date = definition.getFieldValue (fields, "date");
      String  time = definition.getFieldValue (fields, "time");
      String  tz = definition.getFieldValue (fields, "tz");
      // Null date or time parts are joined as the text "null"; the time zone is added only when
      // present.
      mDateTime = date + " " + time + (tz != null ? " " + tz : "");
      mCategory = definition.getFieldValue (fields, "x-category");
      mEvent = definition.getFieldValue (fields, "x-event");
      mClientId = definition.getFieldValue (fields, "c-client-id");
      mIP = definition.getFieldValue (fields, "c-ip");
      mStreamName = definition.getFieldValue (fields, "x-sname");
      mClientToServerStreamBytes = definition.getFieldValue (fields, "cs-stream-bytes");
      mServerToClientStreamBytes = definition.getFieldValue (fields, "sc-stream-bytes");
      mDuration = definition.getFieldValue (fields, "x-duration");

    }


    public static boolean isLogLine(String line)
    {
      // Lines starting with "#" are comments or headers and are not data.
      return line != null && ! "".equals (line.trim()) && ! line.startsWith ("#");
    }

    public boolean isStreamCategory()
    {
      return mCategory != null && "stream".equals (mCategory);
    }

    public boolean isPublishEvent()
    {
      return mEvent != null && "publish".equals (mEvent);
    }

    public boolean isUnPublishEvent()
    {
      return mEvent != null && "unpublish".equals (mEvent);
    }
  }  
}
