/*
 * Reads program settings from a properties file in the folder that holds the running jar, and
 * answers typed questions about them: server address, image sizes, bid increments, feature
 * switches and similar. One shared instance is created through initInstance, whose constructor
 * loads the file at once; getInstance returns that instance afterwards. Most getters re-read the
 * loaded properties on every call and fall back to a default when a key is absent. The website,
 * customer number and floor bidder list are computed once and then cached. The website and
 * customer number come from the database through DbController unless the jar flag says to use
 * properties.
 */
package manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import manager.db.DbController;

import model.fm8.ImageOptions;

import model.util.Debug;

public class Options implements ImageOptions {
    /**
     * These four flags are fixed by the constructor. The jar and inventory flags are returned as
     * given. The sales flag is only a fallback behind a property, and the floor-absentee flag is
     * returned only through the catch in its getter.
     */
    private boolean mNakedJar = false;
    private boolean mNakedInventory = false;
    private boolean mNakedSales = false;
    private boolean mNakedFloorAbsenteeBids = false;

    public boolean isNakedInventory() {
        return mNakedInventory;
    }

    /**
     * When the sales property is present, its parsed value is negated. Parsing ignores case, so
     * "TRUE" gives false here, and any other text such as "yes" gives true. Only when the key is
     * absent does the constructor flag decide.
     */
    public boolean isNakedSales() {
        String s = getProperty("SalesInFileMaker");
        try {
            if (s != null) {
                return !Boolean.parseBoolean(s);
            }
            return mNakedSales;
        } catch (Exception e) {
            return mNakedSales;
        }
    }

    /**
     * Boolean.parseBoolean treats null and any text other than "true" (ignoring case) as false, so
     * an absent key yields false.
     */
    public boolean isFloorAbsenteeBidsFileMaker() {
        String s = getProperty("FloorAbsenteeBidsFileMaker");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the same key as isFloorAbsenteeBidsFileMaker and negates it, so the two getters return
     * opposite values. An absent key gives true.
     */
    public boolean isNakedFloorAbsenteeBids() {
        String s = getProperty("FloorAbsenteeBidsFileMaker");
        try {
            return !Boolean.parseBoolean(s);
        } catch (Exception e) {
            return mNakedFloorAbsenteeBids;
        }
    }

    public boolean isNakedJar() {
        return mNakedJar;
    }
    
    /**
     * Goes through the getters rather than the fields, so the result follows the properties for
     * sales and floor absentee bids.
     */
    public boolean isFullyNaked() {
        return isNakedInventory() && isNakedSales() && isNakedFloorAbsenteeBids();
    }

    /**
     * The flags are stored before initialize() loads the properties, and the properties exist
     * before any caller can use the getters.
     */
    private Options(boolean nakedJar, boolean nakedInventory, boolean nakedSales, boolean nakedFloorAbsenteeBids) {
        mNakedJar = nakedJar;
        mNakedInventory = nakedInventory;
        mNakedSales = nakedSales;
        mNakedFloorAbsenteeBids = nakedFloorAbsenteeBids;
        initialize();
    }

    /**
     * Replaces the shared instance; getInstance returns null until this has run once.
     */
    public static void initInstance(boolean nakedJar, boolean nakedInventory, boolean nakedSales, boolean nakedFloorAbsenteeBids) {
        instance = new Options(nakedJar, nakedInventory, nakedSales, nakedFloorAbsenteeBids);
    }

    public static Options getInstance() {
        return instance;
    }

    private void initialize() {
        // Locates the jar (or class folder) this class was loaded from and percent-decodes its
        // path so that, for example, %20 becomes a space. Its parent folder is where
        // manager.properties and auction.messages are looked up.
        auctionManagerJar = new File(URLDecoder.decode(Options.class.getProtectionDomain().getCodeSource().getLocation().getFile()));
        auctionManagerFolder = auctionManagerJar.getParentFile();
        File propertiesFile = new File(auctionManagerFolder, "manager.properties");
        props = new Properties();
        // If the file is missing or unreadable, the stack trace is printed and props stays empty.
        // Every lookup then returns null, so each getter uses its default or its null branch.
        try {
            InputStream in = new FileInputStream(propertiesFile.getAbsolutePath());
            if (in != null) {
                props.load(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getAuctionManagerJar() {
        return auctionManagerJar;
    }

    public File getAuctionManagerFolder() {
        return auctionManagerFolder;
    }

    public String getProperty(String name) {
        return props.getProperty(name);
    }

    private String getProperty(String name, String defaultValue) {
        return props.getProperty(name, defaultValue);
    }

    /**
     * The site-specific key wins whenever it exists, even with an empty value. For website "east",
     * serverName.east is tried first, then plain serverName; null results if neither key is set.
     */
    public String getServerName(String website) {
        
        if (props.containsKey("serverName." + website)) {
            return getProperty("serverName." + website);
        } else {
            return getProperty("serverName");
        }
        
    }

    /**
     * Same lookup order as getServerName, applied to the port keys; the value is returned as text
     * and not parsed.
     */
    public String getServerPort(String website) {
        
        if (props.containsKey("serverPort." + website)) {
            return getProperty("serverPort." + website);
        } else {
            return getProperty("serverPort");
        }
        
    }

    private File auctionManagerJar;
    private File auctionManagerFolder;
    
    /**
     * Each line is trimmed and blank lines are dropped, so "  hello  " is stored as "hello". A
     * missing file prints a stack trace and returns an empty list. A read error partway through
     * keeps the lines already read.
     */
    public List<String> loadMessages() {

        File file = new File(auctionManagerFolder, "auction.messages");
        
        List<String> messages = new ArrayList<String>();

        if (file != null) {
            try {
                BufferedReader r = new BufferedReader(new FileReader(file));
                String message;
                while ((message = r.readLine()) != null) {
                    if (!message.trim().equals("")) {
                        messages.add(message.trim());
                    }
                }
                r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * Returns 0 when the key is absent. A non-numeric value throws NumberFormatException to the
     * caller, and the same holds for the logo and photo size getters below.
     */
    public int getResizeImageMaxSize() {
        int size = 0;
        String s = getProperty("ResizeImageMaxSize");
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
    }

    public int getAuctionLogoMaxSize() {
        int size = 0;
        String s = getProperty("AuctionLogoMaxSize");
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
    }

    public int getAuctionPhotoMaxSize() {
        int size = 0;
        String s = getProperty("AuctionPhotoMaxSize");
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
    }
    
    
    /**
     * Used when JPEGQuality is absent. A configured value is returned as parsed, with no range
     * check.
     */
    public static final float DEFAULT_JPEG_QAULITY = 0.75f;

    @Override
    public float getJPEGQuality() {

        float jpegQuality = DEFAULT_JPEG_QAULITY;

        String s = getProperty("JPEGQuality");
        if (s != null) {
            jpegQuality = Float.parseFloat(s);
        }
        return jpegQuality;
        
    }
    /**
     * Fallback for the large image size when the key is absent; as with the medium and thumbnail
     * sizes, a malformed value throws NumberFormatException.
     */
    public static final int DEFAULT_LARGE_IMAGE_SIZE = 9999;
    
    @Override
    public int getLargeImageSize() {

        int size = DEFAULT_LARGE_IMAGE_SIZE;
        
        String s = getProperty("LargeImageSize");
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
        
    }

    public static final int DEFAULT_MEDIUM_IMAGE_SIZE = 400;

    @Override
    public int getMediumImageSize() {

        int size = DEFAULT_MEDIUM_IMAGE_SIZE;
        
        String s = getProperty("MediumImageSize");
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
    }

    public static final int DEFAULT_THUMBNAIL_IMAGE_SIZE = 200;

    @Override
    public int getThumbnailImageSize() {

        int size = DEFAULT_THUMBNAIL_IMAGE_SIZE;
        
        String s = getProperty("ThumbnailImageSize");
        if (s != null) {
            size = Integer.parseInt(s);
        }
        return size;
        
    }

    /**
     * Both request expiry getters default to 0 seconds; a malformed value throws
     * NumberFormatException.
     */
    public static final long DEFAULT_QUANTITY_REQUEST_EXPIRES_IN_SECONDS = 0L;

    public long getQuantityRequestExpiresInSeconds() {

        long seconds = DEFAULT_QUANTITY_REQUEST_EXPIRES_IN_SECONDS;
        
        String s = getProperty("QuantityRequestExpiresInSeconds");
        if (s != null) {
            seconds = Long.parseLong(s);
        }
        return seconds;

    }
    public static final long DEFAULT_LOTS_REQUEST_EXPIRES_IN_SECONDS = 0L;
    
    public long getLotsRequestExpiresInSeconds() {

        long seconds = DEFAULT_LOTS_REQUEST_EXPIRES_IN_SECONDS;
        
        String s = getProperty("LotsRequestExpiresInSeconds");
        if (s != null) {
            seconds = Long.parseLong(s);
        }
        return seconds;

    }
    
    /**
     * Boolean.valueOf returns true only for "true" in any case, so any other present value gives
     * false, the same as an absent key.
     */
    public boolean getAutoSubmitQuantitySelection() {
        boolean autoSubmit = false;
        String s = getProperty("QuantityRequestAutoSubmit");
        if (s != null) {
            autoSubmit = Boolean.valueOf(s);
        }
        return autoSubmit;
    }
    
    public boolean getAutoSubmitLotsSelection() {
        boolean autoSubmit = false;
        String s = getProperty("LotsRequestAutoSubmit");
        if (s != null) {
            autoSubmit = Boolean.valueOf(s);
        }
        return autoSubmit;
    }

    /**
     * Lazily filled caches: null and -1 mean not loaded yet. A failed or empty lookup leaves them
     * unset, so the next call tries again.
     */
    private String website = null;
    private int customerNumber = -1;

    /**
     * The first successful call decides the website for the life of the instance, and later calls
     * return it whatever auctionId they pass. With the jar flag set it comes from the website
     * property; otherwise it comes from the Auction row with that id.
     */
    public String getWebsite(String auctionId) {

        if (website == null) {

            if (isNakedJar()) {
                website = getProperty("website");
            } else {

                String SQL = "SELECT Site, AuctionCompanyName FROM Auction where Auction_ID = ?";
                PreparedStatement st;
                ResultSet rs;
                String company = null;
                try {
                    st = DbController.getInstance().getConnection().prepareStatement(SQL);
                    st.setString(1, auctionId);
                    rs = st.executeQuery();
                    if (rs.next()) {
                        website = rs.getString(1);
                        company = rs.getString(2);

                        // When the company column holds this particular name, the name itself
                        // replaces the Site column value as the website.
                        if (company != null && ("Yoder".equals(company))) {
                            website = "Yoder";
                        }

                    }
                    rs.close();
                    st.close();

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }
        }

        return website;

    }

    public String getStateWebsite(String auctionId) {
        return null;
    }

    public boolean getUploadToState(String auctionId) {
        return false;
    }

    /**
     * With the jar flag set, the number comes from the customerNumber property, and an unparsable
     * value leaves -1. Otherwise the first Admin row is read as a double and truncated, so 1234.9
     * becomes 1234. A result of -1 is not cached, so each call retries.
     */
    public int getCustomerNumber() {

        if (customerNumber == -1) {

            if (isNakedJar()) {
                String cn = getProperty("customerNumber");
                if (cn != null) {
                    try {
                        customerNumber = Integer.parseInt(cn);
                    } catch (NumberFormatException e) {
                    }
                }
            } else {
                String SQL = "SELECT \"zc.CustomerNumber.g\" FROM Admin";
                PreparedStatement st;
                ResultSet rs;
                try {
                    st = DbController.getInstance().getConnection().prepareStatement(SQL);
                    rs = st.executeQuery();
                    if (rs.next()) {
                        customerNumber = (int) rs.getDouble(1);
                        Debug.info("-- Retrieving Customer Number: " + customerNumber);
                    }
                    rs.close();
                    st.close();

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

        }

        return customerNumber;

    }

    public String getLogin() {
        return getProperty("login");
    }

    public String getPassword() {
        return getProperty("password");
    }

    private Properties props;
    private static Options instance;

    public static final int DEFAULT_NUMBER_OF_INCREMENTS_IN_BID_LIST = 3;
    public static final int DEFAULT_CURRENT_BID_POSITION_IN_BID_LIST = 3;

    /**
     * Unlike the size getters, this one and getCurrentBidPositionInBidList swallow a parse error
     * and keep the default of 3.
     */
    public int getNumberOfIncrementsInBidList() {
        int n = DEFAULT_NUMBER_OF_INCREMENTS_IN_BID_LIST;
        String s = getProperty("NumberOfIncrementsInBidList");
        if (s != null) {
            try {
                n = Integer.parseInt(s);
            } catch (Exception e) {
                /* Ignore */ }
        }
        return n;
    }

    public int getCurrentBidPositionInBidList() {
        int n = DEFAULT_CURRENT_BID_POSITION_IN_BID_LIST;
        String s = getProperty("CurrentBidPositionInBidList");
        if (s != null) {
            try {
                n = Integer.parseInt(s);
            } catch (Exception e) {
                /* Ignore */ }
        }
        return n;
    }

    /**
     * Stays null until initImageOptions runs, so getImageOptions returns null before that.
     */
    private ImageOptions mImageOptions = null;

    /**
     * Uses the ImageUploadOptions instance when its initInstance() returns true; otherwise this
     * object answers the image option calls itself.
     */
    public void initImageOptions() {
        if (ImageUploadOptions.initInstance()) {
            mImageOptions = ImageUploadOptions.getInstance();
        } else {
            mImageOptions = this;
        }
    }

    public ImageOptions getImageOptions() {
        return mImageOptions;
    }

    /**
     * Starts as true and changes only through setForceResize; no property affects it.
     */
    private boolean mForceResize = true;

    @Override
    public boolean isForceResize() {
        return mForceResize;
    }

    @Override
    public void setForceResize(boolean forceResize) {
        mForceResize = forceResize;
    }

    private boolean mEnableBackPrice = false;

    /**
     * Overwrites the field from the property on every call, so the field only holds the most
     * recent answer.
     */
    public boolean isEnableBackPrice() {
        mEnableBackPrice = false;
        String s = getProperty("EnableBackPrice");
        if (s != null) {
            mEnableBackPrice = Boolean.valueOf(s);
        }
        return mEnableBackPrice;
    }

    public boolean useControlNumberAsLotNumber() {
        boolean ret = false;
        String s = getProperty("UseControlNumberAsLotNumber");
        if (s != null) {
            ret = Boolean.valueOf(s);
        }
        return ret;
    }

    public boolean isDefaultCombinedAsPrivilege() {
        boolean ret = false;
        String s = getProperty("DefaultCombinedAsPrivilege");
        if (s != null) {
            ret = Boolean.valueOf(s);
        }
        return ret;
    }

    public boolean isDisplayBidderNumbers() {
        boolean ret = false;
        String s = getProperty("DisplayBidderNumbers");
        if (s != null) {
            ret = Boolean.valueOf(s);
        }
        return ret;
    }

    public boolean isCowboyCattleAuction() {
        boolean ret = false;
        String s = getProperty("CowboyCattleAuction");
        if (s != null) {
            ret = Boolean.valueOf(s);
        }
        return ret;
    }

    public boolean isRequestAbsenteeBidOnStart() {
        boolean ret = false;
        String s = getProperty("RequestAbsenteeBidOnStart");
        if (s != null) {
            ret = Boolean.valueOf(s);
        }
        return ret;
    }

    /**
     * Defaults to 0 seconds when absent; a non-numeric value throws NumberFormatException.
     */
    public long getRequestAbsenteeBidOnStartTimeout() {
        long seconds = 0L;
        String s = getProperty("RequestAbsenteeBidOnStartTimeout");
        if (s != null) {
            seconds = Long.parseLong(s);
        }
        return seconds;
    }
    
    public boolean getRequestAbsenteeBidOnStartAutoClose() {
        boolean autoSubmit = false;
        String s = getProperty("RequestAbsenteeBidOnStartAutoClose");
        if (s != null) {
            autoSubmit = Boolean.valueOf(s);
        }
        return autoSubmit;
    }
    
    public boolean getConfirmStartingBid() {
        boolean confirmStartingBid = false;
        String s = getProperty("ConfirmStartingBid");
        if (s != null) {
            confirmStartingBid = Boolean.valueOf(s);
        }
        return confirmStartingBid;
    }
    
    public boolean getDisableAbsenteeFreeFlow() {
        boolean disableAbsenteeFreeFlow = false;
        String s = getProperty("DisableAbsenteeFreeFlow");
        if (s != null) {
            disableAbsenteeFreeFlow = Boolean.valueOf(s);
        }
        return disableAbsenteeFreeFlow;
    }

    @Override
    public boolean isAutoRotate() {
        // Auto-rotation is on when the key is absent, but any present value other than "true"
        // turns it off.
        boolean autorotate = true;
        String s = getProperty("AutoRotateImages");
        if (s != null) {
            autorotate = Boolean.parseBoolean(s);
        }
        return autorotate;
    }

    /**
     * A configured URL ending in "-" gets the auction id appended, so "img-" with id 42 gives
     * "img-42". Other values are returned unchanged, and an absent key gives null.
     */
    public String getImagesUrl(String auctionId) {
        String imagesUrl = getProperty("imagesUrl");
        if (imagesUrl != null) {
            if (imagesUrl.endsWith("-")) {
                return imagesUrl + auctionId;
            }
            return imagesUrl;
        } else {
            return null;
        }
    }

    /**
     * Tokens are split on commas and spaces, so "5, 10,25" gives {5.0, 10.0, 25.0}. A non-numeric
     * token throws NumberFormatException, and an absent key gives an empty array.
     */
    public double[] getBidIncrements() {
        String s = getProperty("bidIncrements");
        if (s != null) {
            List<Double> b = new ArrayList<Double>();
            StringTokenizer st = new StringTokenizer(s, ", ");
            while (st.hasMoreTokens()) {
                b.add(Double.parseDouble(st.nextToken()));
            }
            double[] bi = new double[b.size()];
            int i = 0;
            for (Double d : b) {
                bi[i++] = d != null ? d : 0d;
            }
            return bi;
        } else {
            return new double[0];
        }
    }

    /**
     * Each token must be a pair separated by a slash: "100/5, 500/25" gives {{100, 5}, {500, 25}}.
     * Tokens without a slash are skipped. An absent key gives an empty array.
     */
    public double[][] getAltBidIncrements() {
        String s = getProperty("altBidIncrements");
        if (s != null) {
            List<double[]> b = new ArrayList<double[]>();
            StringTokenizer st = new StringTokenizer(s, ", ");
            while (st.hasMoreTokens()) {
                String altIncrS = st.nextToken();
                double[] altIncr = new double[2];
                if (altIncrS.indexOf("/") != -1) {
                    altIncr[0] = Double.parseDouble(altIncrS.substring(0, altIncrS.indexOf("/")));
                    altIncr[1] = Double.parseDouble(altIncrS.substring(altIncrS.indexOf("/") + 1));
                    b.add(altIncr);
                }
            }
            double[][] bi = new double[b.size()][2];
            int i = 0;
            for (double[] d : b) {
                bi[i++] = d;
            }
            return bi;
        } else {
            return new double[0][0];
        }
    }

    public boolean useNewRingCalculation() {
        String s = getProperty("newRingCalculation");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean autoStartBidding() {
        String s = getProperty("AutoStartBidding");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean disableFreeFlow() {
        String s = getProperty("DisableFreeFlow");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Allowed when the key is absent, but any present value other than "true" disallows it.
     */
    public boolean uploadAllAllowed() {
        String s = getProperty("AllowUploadAll");
        if (s == null) {
            return true;
        }
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return true;
        }
    }

    private List<String> floorBidders = null;

    /**
     * Parsed once and cached; later calls return the same list object, so a change a caller makes
     * to it is seen by every later caller. An absent key caches an empty list.
     */
    public List<String> getFloorBidders() {
        if (floorBidders == null) {
            String s = getProperty("floorBidders");
            if (s != null) {
                floorBidders = new ArrayList<String>();
                StringTokenizer st = new StringTokenizer(s, ", ");
                while (st.hasMoreTokens()) {
                    floorBidders.add(st.nextToken().trim());
                }
            } else {
                floorBidders = new ArrayList<String>();
            }
        }
        return floorBidders;
    }

    public boolean isFloorBiddersAcceptFloor() {
        String s = getProperty("floorBiddersAcceptFloor");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFloorBiddersSellFloor() {
        String s = getProperty("floorBiddersSellFloor");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isFloorBiddersRequestBidderNumber() {
        String s = getProperty("floorBiddersRequestBidderNumber");
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An absent key means true; a present value is true only when it is "true" in any case.
     */
    public boolean isSellCombinedQuantityAsQxP() {
        String s = getProperty("sellCombinedQuantityAsQxP");
        try {
            return s == null || Boolean.parseBoolean(s);
        } catch (Exception e) {
            return true;
        }
    }
    
    /**
     * An absent or non-numeric value gives 0, because the parse error is caught here.
     */
    public int getAddFontSize() {
        String s = getProperty("AddFontSize");
        try {
            return (s == null) ? 0 : Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }      
    
    /**
     * An absent key means true; a present value other than "true" gives false.
     */
    public boolean isPassOutDefault() {
        String s = getProperty("PassOutDefault");
        try {
            return s == null || Boolean.parseBoolean(s);
        } catch (Exception e) {
            return false;
        }
    }

}
