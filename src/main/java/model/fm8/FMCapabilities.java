/*
 * Reads the database's version and build number once and turns them into a fixed set of feature
 * flags that the rest of the program queries through getters. The single shared instance is
 * created eagerly, so a caller must run initialize with an open connection before reading any
 * flag; until then every flag holds its false default. initialize first calls loadVersion to set
 * mVersion, then calls checkVersion once per feature. checkVersion logs the outcome and reports
 * whether mVersion lies in that feature's half-open version range. Calling initialize again
 * rereads the version and overwrites every flag it assigns.
 */
package model.fm8;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import model.util.Debug;

public class FMCapabilities
{
    /**
     * Major version plus build number divided by 100000, so version 3 build 417 becomes 3.00417,
     * and every range bound in initialize uses this same scale. It stays 0.0 until loadVersion
     * reads a row.
     */
    private double mVersion;

    /**
     * Feature flags; each starts false and keeps that value until initialize assigns it from its
     * version range.
     */
    private boolean mSupportDeleteAbsenteeBids = false;
    private boolean mSupportUploadDone = false;
    private boolean mSupportExtraUploadFields = false;
    private boolean mSupportSellerNumber = false;
    private boolean mSupportAMFunction = false;
    private boolean mSupportLotStatusOverride = false;
    private boolean mSupportLotLocation = false;
    private boolean mSupportSilentDynamicExtension = false;
    private boolean mSupportInventoryUploadTimestamp = false;
    private boolean mSupportShipDetails = false;
    private boolean mSupportQuantityMinimum = false;
    private boolean mSupportExternalImageProcessing = false;
    private boolean mSupportLotExternalId = false;
    private boolean mSupportUploadByLotNumbers = false;
    private boolean mSupportNewExternalImageProcessing = false;
    private boolean mSupportNoDialog = false;
    private boolean mSupportEmailTextApprovedWinningBidder = false;
    private boolean mSupportEmailTextDeclinedBidderAndDontRequireRegistration = false;
    private boolean mSupportEmailTextInvoicePaid = false;
    private boolean mSupportReports = false;
    private boolean mSupportAdditionalInvoiceFunctions = false;
    private boolean mSupportSellerName = false;
    private boolean mSupportGVWR = false;
    private boolean mSupportCBRE = false;
    private boolean mSupportDynamicSilent = false;
    private boolean mSupportFixCustomerTableNames = false;
    private boolean mSupportContinuedAuctions = false;
    private boolean mSupportContinuedAuctionsTimes = false;
    private boolean mSupportReSaleAuction = false;
    private boolean mSupportNewCombinedLotsDisplayField = false;
    private boolean mSupportLotTaxPercentActual = false;
    private boolean mSupportUploadAllBiddersComplete = false;
    private boolean mSupportXChargeFields = false;
    private boolean mSupportRequireValidPaymentProfile = false;
    private boolean mSupportAUSerialNumber = false;
    private boolean mSupportNewXChargeFields = false;
    private boolean mSupportTrackingNotificationFields = false;
    private boolean mSupportCostPerMileFields = false;
    private boolean mSupportShippingMinimumCharge = false;
    private boolean mSupportGlobalSearch = false;
    private boolean mSupportSilentDelay = false;
    private boolean mSupportForceExternalIDs = false;
    private boolean mSupportsFTPUploads = false;
    private boolean mBidderNumbersLocationSourceSwitched = false;
    private boolean mSupportOfferEmails = false;
    private boolean mSupportsSalesIDAM = false;

    //load available capabilities based on version and build number
    public void initialize(Connection connection) throws Exception
    {
        Debug.info("Testing for system capabilities/compatibility");
        // Must run before the checks below, which all compare against mVersion. If the read fails
        // or the table has no row, mVersion keeps its prior value (0.0 on the first call). Every
        // lower bound below is at least 3, so in that case every flag comes out false.
        loadVersion(connection);

        // Range [3, 3.00417): only version 3 builds below 417 qualify. From build 417 on this flag
        // turns off and the log marks the feature obsolete; that is the same build at which the
        // AMFunction check starts.
        mSupportUploadDone = checkVersion(3,3.00417,"Upload Done");
        mSupportExtraUploadFields = checkVersion(3,3.00417,"Extra Upload Fields");
        // Integer.MAX_VALUE serves in practice as no upper bound, so this holds for every version
        // from 3 build 0 upward.
        mSupportSellerNumber= checkVersion(3,Integer.MAX_VALUE,"Bidder Seller Number");
        mSupportDeleteAbsenteeBids = checkVersion(3.00357,Integer.MAX_VALUE,"Delete Absentee Bids");
        mSupportLotLocation = checkVersion(3.00404,Integer.MAX_VALUE,"Lot Location");
        mSupportAMFunction = checkVersion(3.00417,Integer.MAX_VALUE,"AMFunction");
        mSupportLotStatusOverride = checkVersion(3.00437,Integer.MAX_VALUE,"Lot Status Override");
        mSupportSilentDynamicExtension = checkVersion(3.00468,Integer.MAX_VALUE,"Silent Dynamic Extension");
        mSupportShipDetails = checkVersion(3.00484,Integer.MAX_VALUE,"Shipping Details");
        mSupportInventoryUploadTimestamp = checkVersion(3.00493,Integer.MAX_VALUE, "Inventory Upload Timestamp");
        mSupportQuantityMinimum = checkVersion(3.00493,Integer.MAX_VALUE, "Minimum Quantity");
        // Ends at build 531, exactly where New External Image Processing begins, so at most one of
        // the two image flags is true: build 530 sets this one and build 531 sets the other.
        mSupportExternalImageProcessing = checkVersion(3.00528,3.00531, "External Image Processing");
        mSupportLotExternalId = checkVersion(3.00528,Integer.MAX_VALUE, "Lot External ID");
        mSupportUploadByLotNumbers = checkVersion(3.00529,Integer.MAX_VALUE, "Upload By Lot Numbers");
        mSupportNewExternalImageProcessing = checkVersion(3.00531,Integer.MAX_VALUE, "New External Image Processing");
        mSupportNoDialog = checkVersion(3.00574,Integer.MAX_VALUE, "No Dialog Uploads");
        mSupportEmailTextApprovedWinningBidder = checkVersion(3.00573,Integer.MAX_VALUE, "Approved Bidder Email");
        mSupportEmailTextDeclinedBidderAndDontRequireRegistration = checkVersion(3.00643,Integer.MAX_VALUE, "Declined Bidder Email");
        mSupportEmailTextInvoicePaid = checkVersion(3.00711,Integer.MAX_VALUE, "Invoice Paid Email");
        mSupportReports = checkVersion(3.00726,Integer.MAX_VALUE, "Invoice Reports upload");
        mSupportAdditionalInvoiceFunctions = checkVersion(3.00726,Integer.MAX_VALUE, "Additional Invoice Functions");
        mSupportSellerName = checkVersion(3.00771,Integer.MAX_VALUE, "Seller Name");
        mSupportGVWR = checkVersion(3.00771,Integer.MAX_VALUE, "Extra Auto Fields");
        mSupportCBRE = checkVersion(3.00795,Integer.MAX_VALUE, "C**E");
        mSupportDynamicSilent = checkVersion(3.00819,Integer.MAX_VALUE, "Dynamic Silent Options");
        mSupportFixCustomerTableNames = checkVersion(3.00819,Integer.MAX_VALUE, "Table name fix");
        mSupportContinuedAuctions = checkVersion(3.00858,Integer.MAX_VALUE, "Continued Auctions");
        mSupportContinuedAuctionsTimes = checkVersion(3.00865,Integer.MAX_VALUE, "Continued Auctions Times");
        mSupportReSaleAuction = checkVersion(3.00880,Integer.MAX_VALUE, "Resale Auction");
        mSupportNewCombinedLotsDisplayField = checkVersion(3.00895,Integer.MAX_VALUE, "New Combined Lots Field");
        // The checks are independent of each other, so their order here only affects the order of
        // log lines, not any result.
        mSupportLotTaxPercentActual = checkVersion(3.00853,Integer.MAX_VALUE, "Lot Tax Percent Actual");
        mSupportUploadAllBiddersComplete = checkVersion(3.10019,Integer.MAX_VALUE, "Upload All Bidders Complete");
        mSupportXChargeFields = checkVersion(3.10031,Integer.MAX_VALUE, "Xcharge Fields");
        mSupportRequireValidPaymentProfile = checkVersion(3.10032,Integer.MAX_VALUE, "Require Payment Profile");
        mSupportAUSerialNumber = checkVersion(3.00609, Integer.MAX_VALUE, "AU Serial Number");
        mSupportNewXChargeFields = checkVersion(3.10061, Integer.MAX_VALUE, "New Xcharge Fields");
        mSupportTrackingNotificationFields = checkVersion(3.10121, Integer.MAX_VALUE, "Tracking Notification Fields");
        mSupportCostPerMileFields = checkVersion(3.10143, Integer.MAX_VALUE, "Cost per Mile fields");
        mSupportShippingMinimumCharge = checkVersion(3.10149, Integer.MAX_VALUE, "Shipping Minimum Charge");
        mSupportsFTPUploads = checkVersion(3.20366, Integer.MAX_VALUE, "FTP Uploads");
        // Requires version 4 build 42 or later (4.00042); version 3 builds, however high the
        // build, stay below 4 and get false.
        mBidderNumbersLocationSourceSwitched = checkVersion(4.00042, Integer.MAX_VALUE, "Bidder Numbers Location Source switched");
        // A lower bound of 4.00000 means any version 4 build qualifies, including build 0.
        mSupportOfferEmails = checkVersion(4.00000, Integer.MAX_VALUE, "Offer Emails");
        mSupportsSalesIDAM = checkVersion(4.00071, Integer.MAX_VALUE, "Sales ID AM field");
    }

    /**
     * Returns true when versionMin <= mVersion < versionMax and logs one line either way. Example:
     * with mVersion 3.00531 and range [3.00528, 3.00531) the result is false. The line then reads
     * "System does not support External Image Processing (obsolete)", because the version has
     * reached the upper bound rather than falling short of the lower one.
     */
    private boolean checkVersion(double versionMin, double versionMax, String function)
    {
        boolean result = mVersion >= versionMin && mVersion < versionMax;
        StringBuilder sb = new StringBuilder();
        sb.append("System ");
        if(result)
            sb.append("supports ");
        else
            sb.append("does not support ");
        sb.append(function);
        // Only a version at or past the upper bound is tagged obsolete; a version below the lower
        // bound just reads as not supported.
        if(mVersion >= versionMax)
            sb.append(" (obsolete)");
        Debug.info(sb.toString());

        return result;
    }

    /**
     * Reads only the first row of Resource and ignores any further rows. Exceptions are logged and
     * swallowed here, so initialize carries on with whatever mVersion already held.
     */
    private void loadVersion(Connection connection)
    {
            Statement st = null;
            ResultSet rs = null;

        try
        {
            st = connection.createStatement();
            rs = st.executeQuery("SELECT \"zc_VersionNumber_g\", \"zc_VersionNumberBuild_g\" FROM Resource");

            if(rs.next())
            {
                // Column 1 is the version and column 2 the build. Dividing the build by 100000
                // keeps builds up to 99999 below the next whole version, e.g. 3 and 10019 give
                // 3.10019.
                mVersion = rs.getDouble(1) + rs.getDouble(2) / 100000;
            }

            Debug.info("FM Files Version " + mVersion);
        }
        catch(Exception e)
        {
            Debug.info("Cannot read version number");
            Debug.error(e);
        }
        finally
        {
            // Runs on success and failure alike; either handle may still be null if
            // createStatement or executeQuery threw.
            cleanUp(st, rs);
        }
    }

    /**
     * Closes the result set before its statement and skips nulls. Each close has its own catch, so
     * a failure closing the result set still lets the statement close.
     */
    private void cleanUp(Statement st, ResultSet rs)
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            if(st != null)
            {
                try
                {
                    st.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

    //singleton stuff
    private FMCapabilities()
    {

    }

    /**
     * Created when the class loads, before initialize has run. getInstance therefore never returns
     * null, but it may return an object whose flags are all still false.
     */
    private static final FMCapabilities instance = new FMCapabilities();

    public static FMCapabilities getInstance()
    {
        return instance;
    }

    public boolean isSupportDeleteAbsenteeBids()
    {
        return mSupportDeleteAbsenteeBids;
    }

    public boolean isSupportExtraUploadFields()
    {
        return mSupportExtraUploadFields;
    }

    public boolean isSupportUploadDone()
    {
        return mSupportUploadDone;
    }

    public boolean isSupportSellerNumber()
    {
        return mSupportSellerNumber;
    }

    public boolean isSupportAMFunction()
    {
        return mSupportAMFunction;
    }

    public boolean isSupportLotStatusOverride()
    {
        return mSupportLotStatusOverride;
    }

    /**
     * Each getter returns the flag as initialize last assigned it; none of them reads the
     * database.
     */
    public boolean isSupportSilentDynamicExtension() { return mSupportSilentDynamicExtension; }

    public boolean isSupportInventoryUploadTimestamp() { return mSupportInventoryUploadTimestamp; }

    public boolean isSupportLotLocation()
    {
        return mSupportLotLocation;
    }

    public boolean isSupportShipDetails()
    {
        return mSupportShipDetails;
    }

    public boolean isSupportQuantityMinimum()
    {
        return mSupportQuantityMinimum;
    }

    public boolean isSupportExternalImageProcessing() { return mSupportExternalImageProcessing; }

    public boolean isSupportLotExternalId()
    {
        return mSupportLotExternalId;
    }

    public boolean isSupportUploadByLotNumbers()
    {
        return mSupportUploadByLotNumbers;
    }

    public boolean isSupportNewExternalImageProcessing() { return mSupportNewExternalImageProcessing; }

    public boolean isSupportNoDialog() { return mSupportNoDialog; }

    public boolean isSupportEmailTextApprovedWinningBidder()
    {
        return mSupportEmailTextApprovedWinningBidder;
    }

    public boolean isSupportEmailTextDeclinedBidderAndDontRequireRegistration()
    {
        return mSupportEmailTextDeclinedBidderAndDontRequireRegistration;
    }

    public boolean isSupportEmailTextInvoicePaid()
    {
        return mSupportEmailTextInvoicePaid;
    }

    public boolean isSupportReports()
    {
        return mSupportReports;
    }

    public boolean isSupportAdditionalInvoiceFunctions()
    {
        return mSupportAdditionalInvoiceFunctions;
    }

    public boolean isSupportSellerName()
    {
        return mSupportSellerName;
    }

    public boolean isSupportGVWR()
    {
        return mSupportGVWR;
    }

    public boolean isSupportCBRE()
    {
        return mSupportCBRE;
    }

    public boolean isSupportDynamicSilent()
    {
        return mSupportDynamicSilent;
    }

    public boolean isSupportFixCustomerTableNames()
    {
        return mSupportFixCustomerTableNames;
    }

    public boolean isSupportContinuedAuctions()
    {
        return mSupportContinuedAuctions;
    }

    public boolean isSupportContinuedAuctionsTimes() { return mSupportContinuedAuctionsTimes; }

    public boolean isSupportReSaleAuction()
    {
        return mSupportReSaleAuction;
    }

    public boolean isSupportNewCombinedLotsDisplayField()
    {
        return mSupportNewCombinedLotsDisplayField;
    }

    public boolean isSupportLotTaxPercentActual()
    {
        return mSupportLotTaxPercentActual;
    }

    public boolean isSupportUploadAllBiddersComplete()
    {
        return mSupportUploadAllBiddersComplete;
    }

    public boolean isSupportXChargeFields()
    {
        return mSupportXChargeFields;
    }

    public boolean isSupportRequireValidPaymentProfile()
    {
        return mSupportRequireValidPaymentProfile;
    }

    public boolean isSupportAUSerialNumber()
    {
        return mSupportAUSerialNumber;
    }

    public boolean isSupportNewXChargeFields() {
        return mSupportNewXChargeFields;
    }

    public boolean isSupportTrackingNotificationFields() {
        return mSupportTrackingNotificationFields;
    }

    public boolean isSupportCostPerMileFields() {
        return mSupportCostPerMileFields;
    }

    public boolean isSupportShippingMinimumCharge() {
        return mSupportShippingMinimumCharge;
    }

    public boolean isSupportGlobalSearch() {
        return mSupportGlobalSearch;
    }

    public boolean isSupportSilentDelay() {
        return mSupportSilentDelay;
    }

    public boolean isSupportForceExternalIDs() {
        return mSupportForceExternalIDs;
    }

    public boolean isSupportsFTPUploads() {
        return mSupportsFTPUploads;
    }

    public boolean isBidderNumbersLocationSourceSwitched() { return mBidderNumbersLocationSourceSwitched; }

    public boolean isSupportOfferEmails() {
        return mSupportOfferEmails;
    }

    /**
     * Set from the 4.00071 lower bound, so version 4 builds 0 through 70 report false.
     */
    public boolean isSupportsSalesIDAM() { return mSupportsSalesIDAM; }
}
