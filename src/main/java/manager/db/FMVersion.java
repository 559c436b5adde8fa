/*
 * Lazily created singleton that reads key=value lines from FMVersion.txt in the auction manager
 * folder and reports which FileMaker version and host to use. Each lookup tries the file's values
 * first, then the matching Options property, then a built-in default. The file is read once, when
 * getInstance first creates the instance.
 */
package manager.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import manager.Options;

import model.util.Debug;

public class FMVersion {

  private static FMVersion mInstance = null;
  private static final String FILE_NAME = "FMVersion.txt";
  private static final double DEFAULT_VERSION = 9.0;
  private static final String DEFAULT_HOST = "localhost";

  /**
   * Later changes to the file are not seen, because loadFile runs only when the instance is first
   * created.
   */
  public static FMVersion getInstance() {
    if (mInstance == null) {
      mInstance = new FMVersion();
      mInstance.loadFile();
    }
    return mInstance;
  }

  private Properties mProperties = new Properties();

  /**
   * Precedence is HostFMVersion, then FMVersion, then the FileMakerVersion option. A missing or
   * unparsable value yields 9.0: a null version makes parseDouble throw, and the catch returns the
   * default. For example, "11.5" gives 11.5 and "abc" gives 9.0.
   */
  public double getVersion() {
    String version = mProperties.getProperty("HostFMVersion");
    if (version == null || "".equals(version)) {
      version = mProperties.getProperty("FMVersion");
    }
    if (version == null || "".equals(version)) {
      version = Options.getInstance().getProperty("FileMakerVersion");
    }
    try {
      return Double.parseDouble(version);
    }
    catch (Exception e) {
      return DEFAULT_VERSION;
    }
  }

  /**
   * Precedence is HostIP, then the FileMakerHost option, then localhost. An empty option value is
   * returned as empty, because only null falls back to localhost. For "hostA|hostB", only "hostA"
   * is kept.
   */
  public String getHost() {
    String host = mProperties.getProperty("HostIP");
    if (host == null || "".equals(host)) {
      host = Options.getInstance().getProperty("FileMakerHost");
    }
    if (host == null ) {
      host = DEFAULT_HOST;
    }
    if (host.indexOf("|") != -1) {
      host = host.split("\\|")[0];
    }
    
    return host;
  }

  /**
   * Also false when the default version 9.0 is used.
   */
  public boolean isVersion11() {
    return getVersion() >= 11.0;
  }

  private void loadFile() {
    File versionFile = new File(Options.getInstance().getAuctionManagerFolder(), FILE_NAME);
    if (versionFile.exists()) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new FileReader(versionFile));
        String line;
        while ((line = reader.readLine()) != null) {
          // The line is split on every "=" and only the first two parts are kept, so "a=b=c"
          // stores a as b; lines without "=" are skipped.
          String[] property = line.split("=");
          if (property != null && property.length > 1) {
            mProperties.setProperty(property[0], property[1]);
          }
        }
        reader.close();
      }
      catch (Exception e) {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException e1) {
            ;
          }
        }
      }
    }
  }
  
  /**
   * Reads the first line. If it starts with "FMVersion=", the whole file is loaded in Properties
   * format; otherwise that line is stored as a bare version under FMVersion.
   */
  private void loadFile1() {
    Debug.trace("-------------------1");
    File versionFile = new File(Options.getInstance().getAuctionManagerFolder(), FILE_NAME);
    Debug.trace("-------------------2");
    if (versionFile.exists()) {
      Debug.trace("-------------------3");
      
      FileReader freader = null;
      BufferedReader reader = null;

      try {
        Debug.trace("-------------------4");
        freader = new FileReader(versionFile);
        reader = new BufferedReader(freader);
        Debug.trace("-------------------5");
        String firstLine = reader.readLine();
        Debug.trace("-------------------6: " + firstLine);
        reader.close();
        freader.close();
        Debug.trace("-------------------7");
        if (firstLine != null && !"".equals(firstLine)) {
          Debug.trace("-------------------8");
          if (firstLine.startsWith("FMVersion=")) { 
            Debug.trace("-------------------9");
            //read properties
            freader = new FileReader(versionFile);
            Debug.trace("-------------------9.5");
            mProperties.load(freader);
            Debug.trace("-------------------10");
            freader.close();
          }
          else {
            Debug.trace("-------------------11");
            // it is an old version single value
            mProperties.setProperty("FMVersion", firstLine);
            Debug.trace("-------------------12");
          }
        }
      }
      catch (Exception e) {
        if (reader != null) {
          try {
            reader.close();
          }
          catch (IOException e1) {
            ;
          }
        }
        if (freader != null) {
          try {
            freader.close();
          }
          catch (IOException e1) {
            ;
          }
        }
      }
    }
  }
}
