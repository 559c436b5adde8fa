/*
 * Represents one lot image, loaded either from the Images table or built from image files found in
 * the auction's image folder, and produces resized large, medium and thumbnail copies plus an
 * ImageData transfer object. The three retrieve methods attach images to FMLotDAO objects and call
 * sortImages on the lots they touch. Resized files go in "large", "medium" and "thumb" subfolders
 * beside the source file, and their File objects are cached in fields after the first lookup. When
 * the auction uses FTP, resizing is skipped and only the name and caption are produced.
 */
package model.fm8;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import model.serializable.ImageData;
import model.util.Debug;

public class FMLotImageDAO extends FM8ObjectDAO
{
  FMLotDAO lot;
  private File imageFile;
  private File largeImageFile;
  private File mediumImageFile;
  private File thumbnailImageFile;
  
  public FMLotImageDAO()
  {
    super();
  }
  
  public FMLotImageDAO(ResultSet rs) throws SQLException
  {
    super(rs);
  }
  
  public void setLot(FMLotDAO lot)
  {
    this.lot = lot;
  }
  
  /**
   * Linear search that uses exact double equality on the lot serial; it returns the first match,
   * or null.
   */
  private static FMLotDAO findLot(List lots, double lotId)
  {
    for (int i = 0; i < lots.size(); i++)
    {
      FMLotDAO lot = (FMLotDAO)lots.get(i);
      if (lot.getSerialNumber() == lotId)
      {
        return lot;
      }
    }
    return null;
  }

  public String getImageName()
  {
    return getString("ImageName");
  }
  
  public String getLotNumber()
  {
    return getString("LotNumber");
  }
  
  public String getFilePath()
  {
    String path = getString("FilePath");
    // Turns a colon-separated path that starts with the 12-character prefix into a slash path,
    // e.g. "Macintosh HD:Users:img:1.jpg" becomes "/Users/img/1.jpg".
    if (path.startsWith("Macintosh HD"))
    {
      path = path.substring(12);
      path = path.replace(":", "/");
    }
    return path;
  }
  
  public double getSerialNumber()
  {
    // The serial may arrive as text or as a number; any other type, or a missing value, gives 0.
    Object o = getAttribute("zk.RecordSerial");
    if (o instanceof String)
    {
      return Double.parseDouble((String)o);
    }
    if (o instanceof Number)
    {
      return ((Number)o).doubleValue();
    }
    return 0;
  }
  
  public double getLotId()
  {
    // Same String-or-Number handling as getSerialNumber; this value is what links an image to its
    // lot's serial number.
    Object o = getAttribute("zk.LotInvSerial.t");
    if (o instanceof String)
    {
      return Double.parseDouble((String)o);
    }
    if (o instanceof Number)
    {
      return ((Number)o).doubleValue();
    }
    return 0;
  }
  
  public int getOrder()
  {
    return (int)getDouble("Order");
  }
  
  public void setOrder(int order)
  {
    setDouble("Order",order);
  }
  
  public boolean hasOrder()
  {
    // True only when an Order value is present.
    return getAttribute("Order") != null;
  }
  
  public byte[] getThumbnailContainer()
  {
    return getRawData("Image_Thumb");
  }
  
  public static void retrieveImage(Connection connection, FMLotDAO lot) throws SQLException
  {
    String sql = "SELECT \"zk.RecordSerial\", AuctionID, ImageName, FilePath, LotNumber, \"Order\", \"zk.LotInvSerial.t\" FROM Images WHERE LotNumber = ? AND AuctionID = ?";
    
    PreparedStatement st = connection.prepareStatement(sql);
    st.setString(1,String.valueOf(lot.getLotNumber()));
    st.setString(2,String.valueOf(lot.getAuction().getInventoryDataAuctionId()));
    ResultSet rs = st.executeQuery();
    while (rs.next())
    {
      FMLotImageDAO image = new FMLotImageDAO(rs);
      lot.addImage(image);
    }
    rs.close();
    st.close();
    // Sorted once, after all rows for this lot have been added.
    lot.sortImages();
  }
  
  public static void retrieveImages(Connection connection, List lots, FMAuctionDAO auction) throws SQLException
  {
    String sql = "SELECT \"zk.RecordSerial\", AuctionID, ImageName, LotNumber, FilePath, \"Order\", \"zk.RecordSerial\", \"zk.LotInvSerial.t\" FROM Images WHERE AuctionID = ?";
    PreparedStatement st = connection.prepareStatement(sql);
    st.setString(1,auction.getInventoryDataAuctionId());
    ResultSet rs = st.executeQuery();
    while (rs.next())
    {
      FMLotImageDAO image = new FMLotImageDAO(rs);
      double lotId = image.getLotId();
      // Images whose lot serial matches no lot in the list are dropped; matched lots are re-sorted
      // after each image is added.
      FMLotDAO lot = findLot(lots,lotId);
      if (lot != null)
      {
        lot.addImage(image);
        lot.sortImages();
      }
    }    
    rs.close();
    st.close();
  }
  
  public static void retrieveImagesFromFilesystem(Connection connection, List lots, FMAuctionDAO auction) throws SQLException, IOException
  {
    // Maps each lot's file-system image name to the lot; if two lots share a name, the later one
    // replaces the earlier.
    HashMap imageNameToLots = new HashMap();
    Iterator i = lots.iterator();
    while (i.hasNext())
    {
      FMLotDAO lot = (FMLotDAO)i.next();
      imageNameToLots.put(lot.getFileSystemImageName(),lot);
    }
    String imagesDir = auction.getDefaultImageFolder();
    Debug.trace("Looking for image files in " + imagesDir);
    File dir = new File(imagesDir);
    File[] files = dir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // Skips the resized copies, which use these prefixes, so only source images are matched.
        return (!name.startsWith("thumb-") && !name.startsWith("medium-") && !name.startsWith("large-"));
      }
    });
    // listFiles returns null when the folder does not exist or is not a directory.
    if (files == null)
    {
      Debug.trace("No image files found, check your image path");
      return;
    }
    Debug.trace("Found " + files.length + " image files");
    Debug.trace("Processing found image files");
    for (int i1 = 0; i1 < files.length; i1++)
    {
      if (!files[i1].isFile()) continue;
      String fileName = files[i1].getName();
      String withoutExtension = fileName.lastIndexOf('.') > -1 ? fileName.substring(0,fileName.lastIndexOf('.')) : fileName;
      // Splits once on the auction's separator regex, e.g. with "_" the file "101_(2).jpg" gives
      // lot key "101" and suffix "(2)", and the parentheses are then stripped to give order 2.
      // "101.jpg" gets order 0, and so does a suffix that does not parse as an integer.
      String[] splitName = withoutExtension.split(auction.getAM_ImageNameSeparatorExpression(),2);
      FMLotDAO lot = (FMLotDAO)imageNameToLots.get(splitName[0]);
      if (lot != null)
      {
        int order = 0;
        if (splitName.length > 1)
        {
          if (splitName[1].startsWith("(")) splitName[1] = splitName[1].substring(1);
          if (splitName[1].endsWith(")")) splitName[1] = splitName[1].substring(0,splitName[1].length()-1);
          try { order = Integer.parseInt(splitName[1]); }
          catch (Exception e) { }
        }
        processFilesystemImage(lot,files[i1],order);
      }
    }
    Debug.trace("Sorting images");
    Iterator i1 = lots.iterator();
    while (i1.hasNext())
    {
      FMLotDAO lot = (FMLotDAO)i1.next();
      lot.sortImages();
    }
  }
  
  /**
   * Builds an image with no database row; FilePath holds the absolute path, so getFilePath returns
   * it unchanged unless it starts with the disk prefix.
   */
  private static void processFilesystemImage(FMLotDAO lot, File image, int order)
  {
    FMLotImageDAO imageDao = new FMLotImageDAO();
    imageDao.setDouble("zk.LotInvSerial.t",lot.getSerialNumber());
    imageDao.setString("LotNumber",lot.getLotNumber());
    imageDao.setString("ImageName",image.getName());
    imageDao.setString("FilePath",image.getAbsolutePath());
    imageDao.setDouble("Order",order);
    lot.addImage(imageDao);
  }
  
  public File getImageFile()
  {
    if (imageFile == null)
    {
      // Cached on first use, so later changes to FilePath are not reflected here or in the derived
      // files.
      imageFile = new File(getFilePath());
    }
    return imageFile;
  }
  
  public File getLargeImageFile()
  {
    if (largeImageFile == null)
    {
      // For source "/img/101_2.jpg" this gives "/img/large/" followed by ImageName.
      File dir = new File(getImageFile().getParentFile(),"large");
      largeImageFile = new File(dir,getImageName());
    }
    return largeImageFile;
  }
  
  public File getMediumImageFile()
  {
    if (mediumImageFile == null)
    {
      File dir = new File(getImageFile().getParentFile(),"medium");
      mediumImageFile = new File(dir,getImageName());
    }
    return mediumImageFile;
  }
  
  public File getThumbnailImageFile()
  {
    if (thumbnailImageFile == null)
    {
      File dir = new File(getImageFile().getParentFile(),"thumb");
      thumbnailImageFile = new File(dir,getImageName());
    }
    return thumbnailImageFile;
  }
  
  public String getExtension()
  {
    String name = getImageName();
    // With no dot, lastIndexOf gives -1 and the whole name is returned.
    int index = name.lastIndexOf(".");
    String ext = name.substring(index+1);
    return ext;
  }
  
  private String getCaption()
  {
    String name = getImageName();
    int index = name.lastIndexOf(".");
    // Needs a dot in the name; "101_2.jpg" gives the caption "101_2".
    name = name.substring(0,index);
    return name;
  }
  
  public boolean processImageFiles(FMAuctionDAO auction, ImageOptions options)
  {
    try
    {
      // Returns true when FTP is in use even though nothing is resized; any exception is logged
      // and gives false.
      if (!auction.getUseFTP())
      {
        ImageTools2.resizeImage(getImageFile(),getLargeImageFile(),options.getLargeImageSize(),options.getJPEGQuality(),options.isAutoRotate(),options.isForceResize());
        ImageTools2.resizeImage(getImageFile(),getMediumImageFile(),options.getMediumImageSize(),options.getJPEGQuality(),options.isAutoRotate(),options.isForceResize());
        ImageTools2.resizeImage(getImageFile(),getThumbnailImageFile(),options.getThumbnailImageSize(),options.getJPEGQuality(),options.isAutoRotate(),options.isForceResize());
      }
      return true;
    }
    catch (Exception e)
    {
      Debug.error("Error creating resized images for \"" + getFilePath() + "\"");
      Debug.error(e);
      return false;
    }
  }
  
  public String getServerFileName()
  {
    // getLotId is a double, so lot serial 45 with order 2 and image "a.JPG" gives "45.0_2.JPG".
    return getLotId() + "_" + getOrder() + "." + getExtension();
  }
  
  public ImageData toSerializable(FMAuctionDAO auction, ImageOptions options)
  {
    try
    {
      ImageData data = new ImageData();
      data.setName(auction.getUseFTP() ? getImageName() : getServerFileName());
      data.setCaption(getCaption());
      data.setFTP(auction.getUseFTP());
  
      // FTP images carry only name, caption and flag, with no image bytes.
      if (auction.getUseFTP())
      {
        return data;
      }
      
      ImageTools2.resizeImage(getImageFile(),getLargeImageFile(),options.getLargeImageSize(),options.getJPEGQuality(),options.isAutoRotate(),options.isForceResize());
      ImageTools2.resizeImage(getImageFile(),getMediumImageFile(),options.getMediumImageSize(),options.getJPEGQuality(),options.isAutoRotate(),options.isForceResize());
      ImageTools2.resizeImage(getImageFile(),getThumbnailImageFile(),options.getThumbnailImageSize(),options.getJPEGQuality(),options.isAutoRotate(),options.isForceResize());      
      data.setLargeImage(ImageTools2.getImageBytes(getLargeImageFile()));
      data.setMediumImage(ImageTools2.getImageBytes(getMediumImageFile()));
      data.setThumbnail(ImageTools2.getImageBytes(getThumbnailImageFile()));
      // Returns null when validateData rejects the read bytes, and also when resizing or reading
      // throws.
      if (!data.validateData())
      {
        Debug.error("Empty image data for " + getImageName());
        return null;
      }
      return data;
    }
    catch (Exception e)
    {
      Debug.error("Error creating resized images for \"" + getFilePath() + "\"");
      Debug.error(e);
      return null;
    }
  }  
     
  public void loadThumbnailContainer(Connection connection) throws Exception
  {
    ResultSet rs = null;
    PreparedStatement st = null;
    try
    {
      // GETAS asks for the Image_Thumb container content as JPEG; the row is merged through
      // initializeFromResultSet only when it is found. Errors are logged and not rethrown, despite
      // the throws clause.
      st = connection.prepareStatement("SELECT \"zk.RecordSerial\", GETAS(\"Image_Thumb\", 'JPEG') FROM Images WHERE \"zk.RecordSerial\" = ?");
      st.setDouble(1,getSerialNumber());
      rs = st.executeQuery();
      if (rs.next())
      {
        initializeFromResultSet(rs);
      }
    }
    catch (Exception e)
    {
      Debug.error(e);
    }
    finally
    {
      if (rs != null)
      {
        try { rs.close(); } catch (Exception e) { }
      }
      if (st != null)
      {
        try { st.close(); } catch (Exception e) { }
      }
    }
  }
}
