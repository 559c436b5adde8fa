-- FileMaker's stand-in: NOT FileMaker. A small sample for the stand-in schema (schema.sql): auction 1001
-- with its settings, six lots (single, quantity x price, choice, two combined, one not on the internet),
-- images (JPEG files in images/), documents (docs/), bidders, absentee bids, an invoice and sales.
-- @FILES@ stands for the folder that holds images/ and docs/; load.sh replaces it with an absolute path.
-- Version 4 build 71 (4.00071) enables every field the code knows.

SET sql_mode = 'ANSI_QUOTES';

INSERT INTO Resource (zc_VersionNumber_g, zc_VersionNumberBuild_g) VALUES (4, 71);

INSERT INTO Admin ("zc.CustomerNumber.g", "zc.DownloadBiddersLock.g") VALUES (1234, 'X');

INSERT INTO AMFunction (FunctionID, FunctionName, zk_AuctionID, Progress, Complete)
  VALUES ('OP-1001-1', 'Upload Auction', 1001, 0, NULL);

INSERT INTO Auction (Auction_ID, AuctionTitle, AuctionNameHTML, AuctionDate, AuctionTime, AuctionDateEnd, AuctionTimeEnd,
  Description, DescriptionShort, DefaultImageFolder, Site, AuctionType, AuctionOnLocation, Auction_Email, Auction_Phone,
  AuctionStreet, AuctionCity, AuctionState, AuctionZip, AuctionCounty, AuctionCountry, Enable_Audio, Enable_Video,
  Allow_Guest, Number_of_Guest, Accept_CC, Terms, TimeZone, Freeflow_Mode_on, Use_Start_Bidding_Button, Order_By_Lot_No,
  Check_ShowEstimates, Check_ShowStartingBid, Auction_Online, Auction_Live, EmailTextRegistration, AuctionStatus,
  "zi.SalesTaxName.t", "zi.SalesTax.n",
  "zc.RegKey.g", "zc.CustomerNumber.g", AuctionCompanyName, AU_URL, AuctionCurrency, AuctionID_Master,
  Check_ShareRegistration, Check_ShareInventory, AuctionUseControlNumbers, AppletUseControlNumber, AppletBidBtnNumber,
  AppletBidderDisplayOpt, AbsenteeBidCurrencyOption, InternetBidderStartNum_n, zk_AbsBidsTableID, Check_AbsBids_Show,
  AM_ImageDataFrom, AM_ImageNameField, AM_ImageNameSeparator, DefaultInvoicePDFFolder, DefaultReportsFolder,
  Latitude, Longitude, "zi.AuctionLogo.con")
VALUES (1001, 'Spring Farm Equipment Auction', '<b>Spring Farm Equipment Auction</b>', '2026-04-18', '10:00:00',
  '2026-04-18', '16:00:00',
  'Tractors, tools and feeding equipment.', 'Farm equipment', '@FILES@/images', 'auctions.example', 'Live', 'Yes',
  'office@auctions.example', '555-0100', '1 Main St', 'Springfield', 'IL', '62701', 'Sangamon', 'USA', 'Yes', 'No',
  'Yes', 5, 'Yes', 'Cash or check, buyer premium 10 percent.', 'America/Chicago', 'No', 'Yes', 'Yes',
  'Yes', 'Yes', 'Yes', 'Yes', 'Thank you for registering.', 'Active',
  'Illinois', 6.25,
  'DEMO-0000-0000', 1234, 'Example Auction Co', 'https://auctions.example', 'USD', 0,
  0, 0, 0, 0, 3,
  'Bidder Number', 'Auction Currency', 500, 1, 'Yes',
  'FileMaker', 'Lot Number', 'underscore', '@FILES@/docs', '@FILES@/docs',
  39.7817, -89.6501, X'FFD8FFE000104A46494600010200000100010000FFDB004300100B0C0E0C0A100E0D0E1211101318281A181616183123251D283A333D3C3933383740485C4E404457453738506D51575F626768673E4D71797064785C656763FFDB0043011112121815182F1A1A2F634238426363636363636363636363636363636363636363636363636363636363636363636363636363636363636363636363636363FFC00011080018001803012200021101031101FFC4001F0000010501010101010100000000000000000102030405060708090A0BFFC400B5100002010303020403050504040000017D01020300041105122131410613516107227114328191A1082342B1C11552D1F02433627282090A161718191A25262728292A3435363738393A434445464748494A535455565758595A636465666768696A737475767778797A838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE1E2E3E4E5E6E7E8E9EAF1F2F3F4F5F6F7F8F9FAFFC4001F0100030101010101010101010000000000000102030405060708090A0BFFC400B51100020102040403040705040400010277000102031104052131061241510761711322328108144291A1B1C109233352F0156272D10A162434E125F11718191A262728292A35363738393A434445464748494A535455565758595A636465666768696A737475767778797A82838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE2E3E4E5E6E7E8E9EAF2F3F4F5F6F7F8F9FAFFDA000C03010002110311003F00D2F0CF8734ABBD0ADAE2E6D77CCFBB73798C338620700FA0AE6A087A714410F4E2B42087DABD2AF5DC1C9B95EFF81090410FB515A3043ED457835717EF1AA899D043ED5A3043ED4514F1752411468410FB514515F3956A4B98D523FFD9');

INSERT INTO Auction_BidderNumberRange (zk_AuctionID, Location, Source, NumberBegin, NumberEnd)
  VALUES (1001, 'Bidder Central', 'Bidder Central', 500, 599);

INSERT INTO Auction_BidIncr_AuID (zk_AuctionID_t, BidIncr) VALUES (1001, 5), (1001, 10), (1001, 25), (1001, 50), (1001, 100);

INSERT INTO Auction_BidIncrAlt_AuID (zk_AuctionID_t, BidIncr1, BidIncr2, UseIncr) VALUES (1001, 10, 15, 1);

INSERT INTO Admin_AbsBidsTable_Constant_Items (zk_AbsBidsTableID, CutoffLow, Increment) VALUES (1, 0, 5), (1, 100, 10), (1, 1000, 50);

INSERT INTO Auction_Categories (zk_AuctionID, zk_CategoryID, Category)
  VALUES (1001, 1, 'Tractors'), (1001, 2, 'Tools'), (1001, 3, 'Feeding Equipment');

INSERT INTO Auction_BuyersPremium (zk_AuctionID, PremiumName, PremiumPercent, UploadToInternet)
  VALUES (1001, 'Buyer''s Premium', 10, 'Yes'), (1001, 'Internet Premium', 3, 'Yes'), (1001, 'Floor Handling', 1, 'No');

INSERT INTO Auction_Currency (zk_AuctionID, CurrencyCode, ExchangeRate) VALUES (1001, 'USD', 1), (1001, 'CAD', 1.36), (1001, 'EUR', 0.92);

INSERT INTO SalesRep ("zk.RecordSerial", Name, Email, Phone) VALUES (1, 'Pat Miller', 'pat@auctions.example', '555-0101');

INSERT INTO LotInventory ("zk.RecordSerial", "zk.AuctionID.t", LotNumber, ControlNumber, PostToInternet, zk_CategoryID, Category,
  LotTitle, LotDescription, QuantityAvail, ListValueLow, ListValueHigh, ReservePrice, StartBid, BidIncrement, LotAuctionType,
  CombinedAuctionType, "zi.CombinedLotsDisplay.c", "zi.CombinedLots_Display.c", RingAuctionID, "zk.SalesRepID", SellerNumber,
  zk_ExternalID, LotDateStart, LotTimeStart, DeleteBids, AU_Year, AU_Manufacturer, AU_Model, AU_TitledUnit, AU_TitleRecd,
  AU_TitleRecdTS, AU_OptionalEquip, LotTaxExempt, LotTaxPercent_Actual)
VALUES
  (101, 1001, '1', 'C-101', 1, 1, 'Tractors', 'John Deere 4020 tractor', 'Runs well, new tires.', 1, 8000, 12000, 7000,
   5000, 250, 'One Lot', NULL, NULL, NULL, 0, 1, '17', 'EXT-101', '2026-04-18', '10:00:00', 1, '1966', 'John Deere', '4020',
   'Yes', 'Yes', '2026-03-01 09:30:00', 'Cab\nFront loader', 'No', '6.25'),
  (102, 1001, '2', 'C-102', 1, 3, 'Feeding Equipment', 'Round hay bales', 'Priced per bale.', 10, 40, 60, 0,
   20, 5, 'Quantity x Price', NULL, NULL, NULL, 0, NULL, '17', 'EXT-102', NULL, NULL, 0, NULL, NULL, NULL,
   NULL, NULL, NULL, NULL, 'No', '6.25'),
  (103, 1001, '3', 'C-103', 1, 2, 'Tools', 'Wrench sets, choice of three', 'Winner picks one or more.', 3, 30, 50, 0,
   25, 5, 'Choice', NULL, NULL, NULL, 0, NULL, '21', 'EXT-103', NULL, NULL, 0, NULL, NULL, NULL,
   NULL, NULL, NULL, NULL, 'Yes', '0'),
  (104, 1001, '4', 'C-104', 1, 3, 'Feeding Equipment', 'Feed bunk', 'Sold with lot 5 as one.', 1, 100, 200, 0,
   50, 10, 'Combined', 'One Lot', '4, 5', '4, 5', 0, NULL, '21', 'EXT-104', NULL, NULL, 0, NULL, NULL, NULL,
   NULL, NULL, NULL, NULL, 'No', '6.25'),
  (105, 1001, '5', 'C-105', 1, 3, 'Feeding Equipment', 'Water tank', 'Sold with lot 4 as one.', 1, 50, 100, 0,
   50, 10, 'Combined', 'One Lot', '4, 5', '4, 5', 0, NULL, '21', 'EXT-105', NULL, NULL, 0, NULL, NULL, NULL,
   NULL, NULL, NULL, NULL, 'No', '6.25'),
  (106, 1001, '6', 'C-106', 0, 2, 'Tools', 'Scrap iron (floor only)', 'Not offered online.', 1, 10, 30, 0,
   5, 5, 'One Lot', NULL, NULL, NULL, 0, NULL, NULL, 'EXT-106', NULL, NULL, 0, NULL, NULL, NULL,
   NULL, NULL, NULL, NULL, 'No', '6.25');

INSERT INTO Images ("zk.RecordSerial", AuctionID, ImageName, FilePath, LotNumber, "Order", "zk.LotInvSerial.t", Image_Thumb)
VALUES
  (201, 1001, 'lot1-1.jpg', '@FILES@/images/lot1-1.jpg', '1', 1, 101, X'FFD8FFE000104A46494600010200000100010000FFDB004300100B0C0E0C0A100E0D0E1211101318281A181616183123251D283A333D3C3933383740485C4E404457453738506D51575F626768673E4D71797064785C656763FFDB0043011112121815182F1A1A2F634238426363636363636363636363636363636363636363636363636363636363636363636363636363636363636363636363636363FFC0001108000C001003012200021101031101FFC4001F0000010501010101010100000000000000000102030405060708090A0BFFC400B5100002010303020403050504040000017D01020300041105122131410613516107227114328191A1082342B1C11552D1F02433627282090A161718191A25262728292A3435363738393A434445464748494A535455565758595A636465666768696A737475767778797A838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE1E2E3E4E5E6E7E8E9EAF1F2F3F4F5F6F7F8F9FAFFC4001F0100030101010101010101010000000000000102030405060708090A0BFFC400B51100020102040403040705040400010277000102031104052131061241510761711322328108144291A1B1C109233352F0156272D10A162434E125F11718191A262728292A35363738393A434445464748494A535455565758595A636465666768696A737475767778797A82838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE2E3E4E5E6E7E8E9EAF2F3F4F5F6F7F8F9FAFFDA000C03010002110311003F00A2F71A57F62F95F6697FB47FE7AE7E5FBDFEF7F778E958CED4F7355DCD7A981C3AD0F5F1555C6E7FFFD9'),
  (202, 1001, 'lot1-2.jpg', '@FILES@/images/lot1-2.jpg', '1', 2, 101, NULL),
  (203, 1001, 'lot2.jpg', '@FILES@/images/lot2.jpg', '2', 1, 102, NULL);

INSERT INTO Auction_Docs (zk_FilePathID, zk_AuctionID, zk_LotInv_RecSerial, Description, FilePath, NotifyByEmail)
VALUES
  (1, 1001, NULL, 'Terms of sale', '@FILES@/docs/terms.txt', 1),
  (2, 1001, 101, 'Tractor manual', '@FILES@/docs/lot1-manual.txt', 0);

INSERT INTO Auction_Links (zk_LinkID, zk_AuctionID, zk_LotInv_RecSerial, Description, URL)
VALUES
  (1, 1001, NULL, 'Directions', 'https://maps.example/springfield'),
  (2, 1001, 101, 'Tractor video', 'https://video.example/lot-1');

INSERT INTO Bidders ("zk.AuctionID.t", InternetBidderID, BidderNumber, Name, City, State, Country, SellerNumber)
VALUES
  (1001, 'jdoe', 501, 'John Doe', 'Springfield', 'IL', 'USA', NULL),
  (1001, 'asmith', 502, 'Ann Smith', 'Peoria', 'IL', 'USA', '21');

INSERT INTO AbsBids ("zk.AuctionID.t", "zk.RecordSerial_LotInv", LotNumber, InternetBidderID, BidderNumber, Quantity, BidAmount,
  CreationDate, CreationTime)
VALUES
  (1001, 101, '1', 'jdoe', '501', 1, 6000, '2026-04-10', '18:30:00'),
  (1001, 103, '3', 'asmith', '502', 2, 40, '2026-04-11', '07:15:00');

INSERT INTO Invoice ("zk.AuctionID.t", "zk.InvoiceID.t", InvoiceTotalPlusSurchgPlusEst_c, BalanceDue_PlusSurchgDisplay_c,
  "BalanceDue.n", PaySurchargeEstimated, "PrevPayment.n", "zk.BidderNumber.t", InternetBidderID, "zi.VoidDate.d")
VALUES ('1001', 7001, 6600, 6600, 6600, 0, 0, 501, 'jdoe', NULL);

INSERT INTO Sales ("zk.AuctionID.t", "zk.RecordSerial", LotNumber, LotTitle, LotQuantity, LotPrice, InternetBidderID,
  LotBidderNumber, LotStatusOverride, LotAuctionType, CombinedAuctionType, "zk.AuctionID_CombLots.t", LotTaxPercent, LotTaxExempt)
VALUES
  ('1001', '301', '6', 'Scrap iron (floor only)', 1, 75, NULL, '12', 'Sold', 'One Lot', NULL, NULL, 6.25, 'False'),
  ('1001', '302', '4', 'Feed bunk', 1, 180, 'asmith', '502', 'Sold', 'Combined', 'One Lot', '1001-4\n1001-5\n', 6.25, 'False');
