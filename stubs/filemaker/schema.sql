-- FileMaker's stand-in: NOT FileMaker. A MariaDB schema holding the tables and fields that the
-- Auction Manager's FileMaker layer (model.fm8, manager.db.DbController, manager.Options) reads and
-- writes, so that it runs and is tested without FileMaker and its JDBC driver.
--
-- Connect with sql_mode ANSI_QUOTES (FileMaker quotes names like "zk.AuctionID.t"), e.g. in manager.properties:
--   FileMakerJdbcUrl=jdbc:mariadb://127.0.0.1:3306/filemaker?sessionVariables=sql_mode='ANSI_QUOTES'
--   FileMakerUser=root
--   FileMakerPassword=
-- FM8ObjectDAO keeps only columns whose JDBC type name is VARCHAR, DOUBLE, DATE, TIME, TIMESTAMP or BLOB,
-- so text is VARCHAR (not TEXT), numbers DOUBLE, time stamps TIMESTAMP (not DATETIME), containers BLOB.
-- Check boxes are VARCHAR ('X', 'Yes', 'True' or '1' are true). Field names keep FileMaker's case.
-- Load with load.sh (creates the database and loads this file and sample.sql).

SET sql_mode = 'ANSI_QUOTES';

-- FileMaker's GetAs(container; 'JPEG'): the containers here hold JPEG data already.
CREATE FUNCTION GETAS(container BLOB, format VARCHAR(10)) RETURNS BLOB DETERMINISTIC RETURN container;

-- File version: zc_VersionNumber_g + zc_VersionNumberBuild_g / 100000 (FMCapabilities)
CREATE TABLE Resource (
  zc_VersionNumber_g                       DOUBLE,
  zc_VersionNumberBuild_g                  DOUBLE
);

-- One record of global fields
CREATE TABLE Admin (
  "zc.CustomerNumber.g"                    DOUBLE,
  "zc.DownloadBiddersLock.g"               VARCHAR(10)      -- set by FileMaker, cleared by DbController.clearDownloadBiddersFlag
);

-- The Auction Manager operation FileMaker started (its id is the first argument); DbController writes
-- Progress and Complete
CREATE TABLE AMFunction (
  FunctionID                               VARCHAR(40) PRIMARY KEY,
  FunctionName                             VARCHAR(40),
  zk_AuctionID                             DOUBLE,
  Progress                                 DOUBLE,
  Complete                                 VARCHAR(10)
);

CREATE TABLE Auction (
  Auction_ID                               DOUBLE,
  AuctionTitle                             VARCHAR(80),
  AuctionNameHTML                          VARCHAR(300),
  AuctionDate                              DATE,
  AuctionTime                              TIME,
  AuctionDateEnd                           DATE,
  AuctionTimeEnd                           TIME,
  AuctionDateTime_c                        TIMESTAMP NULL,
  Description                              VARCHAR(300),
  DescriptionShort                         VARCHAR(300),
  DescriptionHTML                          VARCHAR(300),
  DefaultImageFolder                       VARCHAR(300),
  Site                                     VARCHAR(80),
  AuctionType                              VARCHAR(80),
  RealEstateType                           VARCHAR(80),
  AuctionOnLocation                        VARCHAR(10),
  Auction_Email                            VARCHAR(80),
  Auction_Phone                            VARCHAR(80),
  Auction_Phone2                           VARCHAR(80),
  Auction_Fax                              VARCHAR(80),
  AuctionStreet                            VARCHAR(80),
  AuctionCity                              VARCHAR(80),
  AuctionState                             VARCHAR(80),
  AuctionZip                               VARCHAR(80),
  AuctionCounty                            VARCHAR(80),
  AuctionCountry                           VARCHAR(80),
  Enable_Audio                             VARCHAR(10),
  Enable_Video                             VARCHAR(10),
  Allow_Guest                              VARCHAR(10),
  Number_of_Guest                          DOUBLE,
  Accept_CC                                VARCHAR(10),
  Terms                                    VARCHAR(300),
  TimeZone                                 VARCHAR(80),
  Freeflow_Mode_on                         VARCHAR(10),
  Use_Start_Bidding_Button                 VARCHAR(10),
  Order_By_Lot_No                          VARCHAR(10),
  Check_ShowEstimates                      VARCHAR(10),
  Check_ShowStartingBid                    VARCHAR(10),
  Auction_Online                           VARCHAR(10),
  Auction_Live                             VARCHAR(10),
  PreviewText                              VARCHAR(300),
  EmailTextRegistration                    VARCHAR(300),
  EmailTextAbsenteeBid                     VARCHAR(300),
  EmailTextAbsBidOutbid                    VARCHAR(300),
  EmailTextBuyItNow                        VARCHAR(300),
  AuctionStatus                            VARCHAR(80),
  AuctionStatusCustom                      VARCHAR(80),
  "zi.SalesTaxName.t"                      VARCHAR(80),
  "zi.SalesTaxName2.c"                     VARCHAR(80),
  "zi.SalesTaxName3.c"                     VARCHAR(80),
  "zi.SalesTax.n"                          DOUBLE,
  "zi.SalesTax2.c"                         DOUBLE,
  "zi.SalesTax3.c"                         DOUBLE,
  "zc.RegKey.g"                            VARCHAR(80),
  SiteState                                VARCHAR(80),
  Upload_State                             VARCHAR(10),
  "zc.CustomerNumber.g"                    DOUBLE,
  AuctionCompanyName                       VARCHAR(80),
  AU_URL                                   VARCHAR(80),
  AuctionCurrency                          VARCHAR(80),
  AuctionAutoCutoff                        VARCHAR(10),
  DirectionsLink                           VARCHAR(80),
  UseDetailAuctionPage                     VARCHAR(10),
  AppletProxyBidDisable                    VARCHAR(10),
  FeatureAuction                           VARCHAR(10),
  RE_Foreclosure                           VARCHAR(10),
  RealEstate_Display                       VARCHAR(80),
  AuctionContactAgent                      VARCHAR(80),
  AuctionLocation                          VARCHAR(80),
  Directions                               VARCHAR(300),
  Text_BrokerParticipation                 VARCHAR(300),
  Link_VirtualTour                         VARCHAR(80),
  Link_PIP                                 VARCHAR(80),
  Link_Circular                            VARCHAR(80),
  Link_LiveWebcastOther                    VARCHAR(80),
  AuctionPhotoCaption1                     VARCHAR(80),
  AuctionPhotoCaption2                     VARCHAR(80),
  AuctionPhotoCaption3                     VARCHAR(80),
  AuctionPhotoCaption4                     VARCHAR(80),
  AuctionPhotoCaption5                     VARCHAR(80),
  AuctionPhotoCaption6                     VARCHAR(80),
  Check_AcceptOffers                       VARCHAR(10),
  Check_DisplayImageNames                  VARCHAR(10),
  Check_FixedPrice                         VARCHAR(10),
  FixedPrice                               DOUBLE,
  Check_DisplayPastSalePrices              VARCHAR(10),
  SilentOnlineBidding                      VARCHAR(10),
  SilentEventNumber                        DOUBLE,
  SilentAuctionCategory                    DOUBLE,
  SilentAuctionURL                         VARCHAR(80),
  AppletBidBtnAutoIncOff                   VARCHAR(10),
  AppletBidBtnNumber                       DOUBLE,
  AppletBidderDisplayOpt                   VARCHAR(80),
  AbsenteeBidCurrencyOption                VARCHAR(80),
  Check_RegDepositAmt                      DOUBLE,
  Check_CCAuthGateway                      VARCHAR(80),
  Check_RegDepositDesc                     VARCHAR(80),
  Check_ApproveBidderOnAuth                VARCHAR(10),
  InternetBidderStartNum_n                 DOUBLE,
  Check_DepositCCFunction                  VARCHAR(80),
  Check_RegDepositPercCredit               DOUBLE,
  Email_DocNotification                    VARCHAR(80),
  AuctionID_Master                         DOUBLE,
  Check_ShareRegistration                  DOUBLE,
  Check_ShareInventory                     DOUBLE,
  AuctionUseControlNumbers                 DOUBLE,
  AppletUseControlNumber                   DOUBLE,
  TurnOffRegistration                      DOUBLE,
  Check_AbsBids_ForbidNonAppr              VARCHAR(10),
  Check_AbsBids_Show                       VARCHAR(10),
  Check_AbsBids_UseFixedIncr               VARCHAR(10),
  Check_AbsBidsAMCheckbox                  VARCHAR(10),
  Check_DoNotDisplayLotNumber              DOUBLE,
  Check_AbsBids_NoOutbidEmail              VARCHAR(10),
  zk_AbsBidsTableID                        DOUBLE,
  Check_UseGoogleMaps                      VARCHAR(10),
  Check_ShowAuctionMap                     VARCHAR(10),
  Latitude                                 DOUBLE,
  Longitude                                DOUBLE,
  Upload_NAA                               VARCHAR(10),
  AU_MemNum                                VARCHAR(80),
  AuctionCategory                          VARCHAR(300),
  AU_FName                                 VARCHAR(80),
  AU_LName                                 VARCHAR(80),
  EmailTextApprovedBidder                  VARCHAR(300),
  EmailTextWinningBidder                   VARCHAR(300),
  EmailTextDeclinedBidder                  VARCHAR(300),
  Check_DoNotRequireRegistration           VARCHAR(10),
  EmailTextInvoicePaid                     VARCHAR(300),
  DefaultInvoicePDFFolder                  VARCHAR(300),
  DefaultReportsFolder                     VARCHAR(300),
  Check_SellersCanBidOnOwnItems            VARCHAR(10),
  Check_InvVisibleOnlyIfApproved           VARCHAR(10),
  Check_AuctionVisibleOnlyIfRegistered     VARCHAR(10),
  Check_AbsBids_AllBidsToMax               VARCHAR(10),
  EmailTextNewMembers                      VARCHAR(300),
  EmailTextLotApproval                     VARCHAR(300),
  Check_DownloadAsPending                  VARCHAR(10),
  SilentDynamicOpening                     VARCHAR(10),
  SilentRaceHorseOption                    VARCHAR(10),
  SilentLotsOpenAtOnce                     DOUBLE,
  zk_AuctionID_ContinuedFrom               DOUBLE,
  zi_Pipe_AucContFrom_Status               VARCHAR(80),
  zi_Pipe_AucContFrom_AuctionDate          DATE,
  zi_Pipe_AucContFrom_AuctionDateEnd       DATE,
  zk_AuctionID_ContinuedTo                 DOUBLE,
  zi_Pipe_AucContTo_Status                 VARCHAR(80),
  zi_Pipe_AucContTo_AuctionDate            DATE,
  zi_Pipe_AucContTo_AuctionDateEnd         DATE,
  Client                                   VARCHAR(80),
  Notes                                    VARCHAR(300),
  Notes_Highlight                          VARCHAR(10),
  zi_Pipe_AucContFrom_AuctionTime          TIME,
  zi_Pipe_AucContFrom_AuctionTimeEnd       TIME,
  zi_Pipe_AucContTo_AuctionTime            TIME,
  zi_Pipe_AucContTo_AuctionTimeEnd         TIME,
  ReSaleAuction                            VARCHAR(10),
  Check_RequireValidPaymentProfile         VARCHAR(10),
  Check_AbsBids_DisableOutbidOnLive        VARCHAR(10),
  EmailTextTrackingItemChanged             VARCHAR(300),
  SilentDelay                              DOUBLE,
  Check_ForceExternalIDs                   VARCHAR(10),
  ftp_use                                  VARCHAR(10),
  EmailTextOfferSubmitted                  VARCHAR(300),
  EmailTextOfferAccepted                   VARCHAR(300),
  EmailTextOfferDeclined                   VARCHAR(300),
  EmailTextAbsBidCancelled                 VARCHAR(300),
  SilentDynamicExtension                   DOUBLE,
  AM_ImageDataFrom                         VARCHAR(80),
  AM_FilesystemImageNameField              VARCHAR(80),
  AM_ImageNameField                        VARCHAR(80),
  AM_ImageNameSeparator                    VARCHAR(80),
  "zi.AuctionLogo.con"                     BLOB,
  AuctionPhoto                             BLOB,
  AuctionPhoto2                            BLOB,
  AuctionPhoto3                            BLOB,
  AuctionPhoto4                            BLOB,
  AuctionPhoto5                            BLOB,
  AuctionPhoto6                            BLOB,
  UploadDone                               VARCHAR(10),     -- files older than AMFunction (DbController.uploadComplete)
  RemovedFromInternet                      VARCHAR(10),     -- DbController.deleteAuctionComplete
  PRIMARY KEY (Auction_ID)
);

-- The inventory: saved as LotInventory, read as Inventory (the same records)
CREATE TABLE LotInventory (
  "zk.RecordSerial"                        DOUBLE,
  LotNumber                                VARCHAR(80),
  ControlNumber                            VARCHAR(80),
  PostToInternet                           DOUBLE,
  zk_CategoryID                            DOUBLE,
  Category                                 VARCHAR(80),
  LotTitle                                 VARCHAR(200),
  LotTitleHTML                             VARCHAR(300),
  LotDescription                           VARCHAR(300),
  LotDescriptionHTML                       VARCHAR(300),
  QuantityAvail                            DOUBLE,
  QuantitySold                             DOUBLE,
  ListValueLow                             DOUBLE,
  ListValueHigh                            DOUBLE,
  ReservePrice                             DOUBLE,
  FlagBold                                 VARCHAR(80),
  FlagArrow                                VARCHAR(80),
  FlagFeature                              VARCHAR(80),
  "zk.AuctionID.t"                         DOUBLE,
  LotAuctionType                           VARCHAR(80),
  Notes                                    VARCHAR(300),
  LotStatus                                VARCHAR(80),
  BidIncrement                             DOUBLE,
  "zk.SelectedImage.t"                     VARCHAR(80),
  StartBid                                 DOUBLE,
  CombinedAuctionType                      VARCHAR(80),
  "zi.CombinedLots_Display.c"              VARCHAR(80),
  "zi.CombinedLotsDisplay.c"               VARCHAR(80),
  FlagBidDown                              VARCHAR(10),
  FlagPercentBid                           VARCHAR(10),
  LotFixedPrice                            DOUBLE,
  LotSurcharge                             DOUBLE,
  LowestBidAllowed                         DOUBLE,
  FlagAlternateBidding                     VARCHAR(10),
  FlagRE_AcceptOffers                      VARCHAR(10),
  FlagForSale                              VARCHAR(10),
  RE_StreetLocation                        VARCHAR(80),
  RE_StreetLocation2                       VARCHAR(80),
  RE_City                                  VARCHAR(80),
  RE_State                                 VARCHAR(80),
  RE_Zip                                   VARCHAR(80),
  RE_County                                VARCHAR(80),
  RE_Municipality                          VARCHAR(80),
  RE_ContactAgent                          VARCHAR(80),
  RE_Rooms                                 VARCHAR(80),
  RE_Beds                                  VARCHAR(80),
  RE_Baths                                 VARCHAR(80),
  RE_BldgSqFootage                         VARCHAR(80),
  RE_BuildingStyle                         VARCHAR(80),
  RE_HouseStyle                            VARCHAR(80),
  RE_YearBuilt                             VARCHAR(80),
  RE_Taxes                                 VARCHAR(80),
  RE_TaxYear                               VARCHAR(80),
  RE_Size                                  VARCHAR(80),
  RE_SizeAcreFeet                          VARCHAR(80),
  RE_AssessedValue                         DOUBLE,
  RE_AssessedYear                          VARCHAR(80),
  RE_AgentName                             VARCHAR(80),
  RE_AgentCompany                          VARCHAR(80),
  RE_AgentAddress                          VARCHAR(80),
  RE_AgentCityStZip                        VARCHAR(80),
  RE_AgentPhone                            VARCHAR(80),
  RE_AgentEmail                            VARCHAR(80),
  RE_OpenHouse                             VARCHAR(300),
  RE_DisclaimerText                        VARCHAR(300),
  Email_DocNotification                    VARCHAR(80),
  RingAuctionID                            DOUBLE,
  CA_Country                               VARCHAR(80),
  CA_Oversize_Load                         VARCHAR(10),
  CA_Heifer_Price_Back                     DOUBLE,
  CA_SupplementLot                         DOUBLE,
  FlagApprovalReq_AbsBid                   DOUBLE,
  FlagApprovalReq_BuyItNow                 DOUBLE,
  Status                                   VARCHAR(80),
  FlagDisableAbsBidding                    DOUBLE,
  FlagDisableBuyItNow                      DOUBLE,
  "zk.SellerID.t"                          VARCHAR(80),
  LotDateStart                             DATE,
  LotTimeStart                             TIME,
  LotDateEnd                               DATE,
  LotTimeEnd                               TIME,
  DynamicExtension                         DOUBLE,
  AU_IDNum                                 VARCHAR(80),
  AU_Year                                  VARCHAR(80),
  AU_Manufacturer                          VARCHAR(80),
  AU_Model                                 VARCHAR(80),
  AU_VIN                                   VARCHAR(80),
  AU_Odometer                              VARCHAR(80),
  AU_OdometerUnits                         VARCHAR(80),
  AU_MilesStatus                           VARCHAR(80),
  AU_Color                                 VARCHAR(80),
  AU_Engine                                VARCHAR(80),
  AU_FuelType                              VARCHAR(80),
  AU_Cylinders                             VARCHAR(80),
  AU_BodyStyle                             VARCHAR(80),
  AU_Status                                VARCHAR(80),
  AU_Notes                                 VARCHAR(300),
  AU_SpecialAnnouncements                  VARCHAR(300),
  AU_UserDefined1                          VARCHAR(80),
  AU_UserDefined2                          VARCHAR(80),
  AU_UserDefined3                          VARCHAR(80),
  AU_UserDefined4                          VARCHAR(80),
  AU_UserDefined5                          VARCHAR(80),
  AU_UserDefined6                          VARCHAR(80),
  AU_OptionalEquip                         VARCHAR(300),
  AU_TitledUnit                            VARCHAR(10),
  AU_TitleRecd                             VARCHAR(10),
  AU_TitleRecdTS                           TIMESTAMP NULL,
  AU_TitleSent                             VARCHAR(10),
  AU_TitleSentTS                           TIMESTAMP NULL,
  AU_TitleInfo                             VARCHAR(300),
  LotTaxExempt                             VARCHAR(10),
  LotTaxPercent_Actual                     VARCHAR(80),
  LotTaxPercent                            DOUBLE,
  LotValue                                 DOUBLE,
  "zi.MSRP.c"                              DOUBLE,
  Check_UseGoogleMaps                      VARCHAR(10),
  Check_ShowAuctionMap                     VARCHAR(10),
  Latitude                                 DOUBLE,
  Longitude                                DOUBLE,
  "zk.SalesRepID"                          DOUBLE,
  OnsiteEnroute                            VARCHAR(80),
  SellerNumber                             VARCHAR(80),
  DeleteBids                               DOUBLE,
  LotLocation                              VARCHAR(80),
  Ship_Details                             VARCHAR(300),
  Ship_Details_HTML                        VARCHAR(300),
  QuantityMinimum                          DOUBLE,
  zk_ExternalID                            VARCHAR(80),
  SellerName                               VARCHAR(80),
  AU_GVWR                                  VARCHAR(80),
  AU_SerialNumber                          VARCHAR(80),
  FlagNotifyTrackingMembers                VARCHAR(10),
  Ship_CostPerMile_Haul                    DOUBLE,
  Ship_CostPerMile_Drive                   DOUBLE,
  Ship_CostShipping                        DOUBLE,
  Ship_CostPacking                         DOUBLE,
  Ship_MiscCharge                          DOUBLE,
  SortOrder                                DOUBLE,
  CategoryCombined                         VARCHAR(80),
  Industry                                 VARCHAR(80),
  UploadedToInternet                       VARCHAR(10),     -- DbController.uploadComplete: 'X' uploaded, empty removed
  UploadTimestamp                          TIMESTAMP NULL,
  PRIMARY KEY ("zk.RecordSerial")
);

CREATE VIEW Inventory AS SELECT * FROM LotInventory;

-- Lot images; FilePath is the image file, Image_Thumb a container with its thumbnail
CREATE TABLE Images (
  "zk.RecordSerial"                        DOUBLE PRIMARY KEY,
  AuctionID                                DOUBLE,
  ImageName                                VARCHAR(100),
  FilePath                                 VARCHAR(300),
  LotNumber                                VARCHAR(20),
  "Order"                                  DOUBLE,
  "zk.LotInvSerial.t"                      DOUBLE,
  Image_Thumb                              BLOB
);

-- Documents of the auction (no lot serial) and of lots
CREATE TABLE Auction_Docs (
  zk_FilePathID                            DOUBLE PRIMARY KEY,
  zk_AuctionID                             DOUBLE,
  zk_LotInv_RecSerial                      DOUBLE,
  Description                              VARCHAR(100),
  FilePath                                 VARCHAR(300),
  NotifyByEmail                            DOUBLE
);

-- Links of the auction (no lot serial) and of lots
CREATE TABLE Auction_Links (
  zk_LinkID                                DOUBLE PRIMARY KEY,
  zk_AuctionID                             DOUBLE,
  zk_LotInv_RecSerial                      DOUBLE,
  Description                              VARCHAR(100),
  URL                                      VARCHAR(300)
);

CREATE TABLE Auction_BidderNumberRange (
  zk_AuctionID                             DOUBLE,
  Location                                 VARCHAR(40),     -- before version 4.00042
  Source                                   VARCHAR(40),     -- from version 4.00042
  NumberBegin                              DOUBLE,
  NumberEnd                                DOUBLE
);

-- The auctioneer's bid increments
CREATE TABLE Auction_BidIncr_AuID (
  zk_AuctionID_t                           DOUBLE,
  BidIncr                                  DOUBLE
);

-- Alternating increments
CREATE TABLE Auction_BidIncrAlt_AuID (
  zk_AuctionID_t                           DOUBLE,
  BidIncr1                                 DOUBLE,
  BidIncr2                                 DOUBLE,
  UseIncr                                  DOUBLE
);

-- Absentee bid increment tables (Auction zk_AbsBidsTableID)
CREATE TABLE Admin_AbsBidsTable_Constant_Items (
  zk_AbsBidsTableID                        DOUBLE,
  CutoffLow                                DOUBLE,
  Increment                                DOUBLE
);

-- Lot categories (Inventory zk_CategoryID)
CREATE TABLE Auction_Categories (
  zk_AuctionID                             DOUBLE,
  zk_CategoryID                            DOUBLE,
  Category                                 VARCHAR(80)
);

CREATE TABLE Auction_BuyersPremium (
  zk_AuctionID                             DOUBLE,
  PremiumName                              VARCHAR(80),
  PremiumPercent                           DOUBLE,
  UploadToInternet                         VARCHAR(10)
);

-- Currencies the bidders may see, with their rate to the auction currency
CREATE TABLE Auction_Currency (
  zk_AuctionID                             DOUBLE,
  CurrencyCode                             VARCHAR(3),
  ExchangeRate                             DOUBLE
);

-- Sales representatives (Inventory "zk.SalesRepID")
CREATE TABLE SalesRep (
  "zk.RecordSerial"                        DOUBLE PRIMARY KEY,
  Name                                     VARCHAR(80),
  Email                                    VARCHAR(80),
  Phone                                    VARCHAR(40)
);

-- Registered bidders, downloaded from the web site (FMBidderDAO)
CREATE TABLE Bidders (
  "zk.AuctionID.t"                         DOUBLE,
  InternetBidderID                         VARCHAR(80),
  BidderNumber                             DOUBLE,
  Name                                     VARCHAR(80),
  City                                     VARCHAR(80),
  State                                    VARCHAR(40),
  Country                                  VARCHAR(40),
  SellerNumber                             VARCHAR(20),
  PRIMARY KEY ("zk.AuctionID.t", InternetBidderID)
);

-- Absentee bids
CREATE TABLE AbsBids (
  "zk.AuctionID.t"                         DOUBLE,
  "zk.RecordSerial_LotInv"                 DOUBLE,
  LotNumber                                VARCHAR(20),
  InternetBidderID                         VARCHAR(80),
  BidderNumber                             VARCHAR(20),
  Quantity                                 DOUBLE,
  BidAmount                                DOUBLE,
  CreationDate                             DATE,
  CreationTime                             TIME
);

CREATE TABLE Invoice (
  "zk.AuctionID.t"                         VARCHAR(20),
  "zk.InvoiceID.t"                         DOUBLE,
  InvoiceTotalPlusSurchgPlusEst_c          DOUBLE,
  BalanceDue_PlusSurchgDisplay_c           DOUBLE,
  "BalanceDue.n"                           DOUBLE,
  PaySurchargeEstimated                    DOUBLE,
  "PrevPayment.n"                          DOUBLE,
  "zk.BidderNumber.t"                      DOUBLE,
  InternetBidderID                         VARCHAR(80),
  "zi.VoidDate.d"                          DATE
);

-- Sales results, one record per sold or passed lot. LotStatus and "zi.CombinedLotDisplay.c" are
-- calculations: the status the Auction Manager wrote, and the lot numbers of "zk.AuctionID_CombLots.t"
-- (lines "<auction>-<lot>") separated by ", ".
CREATE TABLE Sales (
  "zk.AuctionID.t"                         VARCHAR(20),
  "zk.RecordSerial"                        VARCHAR(20),
  LotNumber                                VARCHAR(20),
  LotTitle                                 VARCHAR(200),
  LotQuantity                              DOUBLE,
  LotPrice                                 DOUBLE,
  InternetBidderID                         VARCHAR(80),
  LotBidderNumber                          VARCHAR(20),
  LotStatusOverride                        VARCHAR(20),
  LotStatus                                VARCHAR(20) AS (LotStatusOverride) VIRTUAL,
  LotAuctionType                           VARCHAR(40),
  CombinedAuctionType                      VARCHAR(40),
  "zk.AuctionID_CombLots.t"                VARCHAR(300),
  "zi.CombinedLotDisplay.c"                VARCHAR(300) AS (REGEXP_REPLACE(REGEXP_REPLACE(TRIM(TRAILING '\n' FROM "zk.AuctionID_CombLots.t"), '(^|\n)[^-\n]*-', '\\1'), '\n', ', ')) VIRTUAL,
  LotSellerID                              VARCHAR(40),
  "zk.SellerNumber.t"                      VARCHAR(20),
  LotSurcharge                             DOUBLE,
  LotPercentBid                            DOUBLE,
  FlagBidDown                              VARCHAR(10),
  FlagPercentBid                           VARCHAR(10),
  LotTaxPercent                            DOUBLE,
  LotTaxExempt                             VARCHAR(10),
  zk_CombGroupID                           VARCHAR(40),
  id_AM                                    VARCHAR(40)
);
