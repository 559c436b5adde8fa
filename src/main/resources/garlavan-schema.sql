-- Schema of the web site's database (model.dao, garlavan.*), for MariaDB.
-- Load it into an empty database:  mariadb -h 127.0.0.1 -u root garlavan < garlavan-schema.sql
-- Case-insensitive collation: the flags are stored as "true" and matched against 'True'.
-- Date-times are DATETIME, not TIMESTAMP, which MariaDB would update by itself.

ALTER DATABASE CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;

-- last_updated_datetime keeps milliseconds: AuctionDAO.insert finds the new row by it
-- actual_end_time: when the sale actually ended (no code here writes it); the auction search leaves out re-sales that have ended
CREATE TABLE live_auctions (
  id_number INT NOT NULL AUTO_INCREMENT,
  owner_id INT,
  title VARCHAR(255),
  auction_date DATE,
  start_time TIME,
  end_time TIME,
  description TEXT,
  site VARCHAR(255),
  text_auction_id VARCHAR(255),
  auction_sales_tax VARCHAR(255),
  auction_email VARCHAR(255),
  auction_phone VARCHAR(255),
  auction_address VARCHAR(255),
  auction_desc TEXT,
  allow_guests TINYINT(1),
  enable_audio TINYINT(1),
  enable_video TINYINT(1),
  guests_number INT,
  time_zone VARCHAR(255),
  use_cc TINYINT(1),
  last_updated_datetime DATETIME(3),
  terms TEXT,
  email_registration_template TEXT,
  email_bidding_template TEXT,
  previews TEXT,
  on_location_bidding TINYINT(1),
  online_proxy_bidding TINYINT(1),
  live_webcast_bidding TINYINT(1),
  show_estimates TINYINT(1),
  show_starting_bid TINYINT(1),
  address_street VARCHAR(255),
  address_city VARCHAR(255),
  address_state VARCHAR(255),
  address_zip VARCHAR(255),
  address_county VARCHAR(255),
  address_country VARCHAR(255),
  auction_phone2 VARCHAR(255),
  fax VARCHAR(255),
  product_key VARCHAR(255),
  auction_type VARCHAR(255),
  auction_subtype VARCHAR(255),
  auction_status VARCHAR(255),
  auction_company VARCHAR(255),
  currency_code VARCHAR(255),
  intermediate_page TINYINT(1),
  disable_absentee_bids_applet TINYINT(1),
  title_html TEXT,
  description_html TEXT,
  directions_link VARCHAR(255),
  featured TINYINT(1),
  foreclosure TINYINT(1),
  logo VARCHAR(255),
  medium_logo VARCHAR(255),
  large_logo VARCHAR(255),
  photo VARCHAR(255),
  re_single_property TINYINT(1),
  contact_agent VARCHAR(255),
  auction_location VARCHAR(255),
  directions_text TEXT,
  broker_participation VARCHAR(255),
  virtual_tour_link VARCHAR(255),
  pip_link VARCHAR(255),
  circular_link VARCHAR(255),
  live_webcast_other_link VARCHAR(255),
  accept_offers TINYINT(1),
  display_image_caption TINYINT(1),
  fixed_price_sale TINYINT(1),
  display_sales_data TINYINT(1),
  silent_online_proxy_bidding TINYINT(1),
  silent_category VARCHAR(255),
  silent_event VARCHAR(255),
  silent_url VARCHAR(255),
  applet_btn_count INT,
  applet_bidder_display VARCHAR(255),
  applet_btn_auto_inc_off TINYINT(1),
  absentee_bid_currency VARCHAR(255),
  cc_gateway VARCHAR(255),
  deposit_amount DOUBLE,
  deposit_currency VARCHAR(255),
  deposit_trans_desc VARCHAR(255),
  auto_approve_deposit_charged TINYINT(1),
  deposit_amount_percent DOUBLE,
  deposit_cc_func VARCHAR(255),
  start_date_time DATETIME,
  end_date_time DATETIME,
  starting_bidder_number VARCHAR(255),
  document_notify_email VARCHAR(255),
  master_auction_id INT,
  combine_data_in_master TINYINT(1),
  registration_manually_closed TINYINT(1),
  close_registration_live TINYINT(1),
  close_registration_before_live INT,
  absentee_approved_only TINYINT(1),
  show_absentee_bids TINYINT(1),
  absentee_bid_in_increments TINYINT(1),
  email_outbid_template TEXT,
  email_buy_it_now_template TEXT,
  dont_display_lot_number TINYINT(1),
  dont_send_outbid_email TINYINT(1),
  email_bid_cancelled_template TEXT,
  silent_end_time_extension INT,
  short_desc TEXT,
  geocoding TINYINT(1),
  show_map TINYINT(1),
  lat DOUBLE,
  lng DOUBLE,
  auto_cut_off TINYINT(1),
  email_bidder_approved_template TEXT,
  email_winning_bidder_template TEXT,
  email_bidder_declined_template TEXT,
  dont_require_registration TINYINT(1),
  share_inventory TINYINT(1),
  share_registration TINYINT(1),
  invoice_paid_template TEXT,
  geocoding_location VARCHAR(255),
  geocoding_pending TINYINT(1),
  naa_upload TINYINT(1),
  naa_member_id VARCHAR(255),
  new_members_template TEXT,
  lot_approval_template TEXT,
  view_auction_registered_only TINYINT(1),
  view_inventory_approved_only TINYINT(1),
  all_bids_at_max TINYINT(1),
  sellers_can_bid TINYINT(1),
  sales_pending TINYINT(1),
  dynamic_silent_start TINYINT(1),
  number_of_silent_lots_live INT,
  race_horse_auction TINYINT(1),
  auction_status_custom VARCHAR(255),
  continued_from_auction_id INT,
  continued_from_auction_status VARCHAR(255),
  continued_from_auction_start_date DATETIME,
  continued_from_auction_end_date DATETIME,
  continued_to_auction_id INT,
  continued_to_auction_status VARCHAR(255),
  continued_to_auction_start_date DATETIME,
  continued_to_auction_end_date DATETIME,
  auction_client VARCHAR(255),
  notes TEXT,
  highlight TINYINT(1),
  re_sale_auction TINYINT(1),
  actual_end_time DATETIME,
  fixed_price DOUBLE,
  require_valid_payment_profile TINYINT(1),
  disable_bid_email_on_live TINYINT(1),
  tracking_notify_template TEXT,
  silent_delay INT,
  email_credit_request_approved_template TEXT,
  email_credit_request_declined_template TEXT,
  rolling_stock_cutoff_date DATETIME,
  stationary_stock_cutoff_date DATETIME,
  preview_date_from DATETIME,
  preview_date_to DATETIME,
  onsite_registration_date DATETIME,
  item_removal_date DATETIME,
  deposit_required_email_template TEXT,
  contact_office_email_template TEXT,
  export_docs_email_template TEXT,
  outstanding_debt_email_template TEXT,
  unsigned_contract_email_template TEXT,
  offer_submitted_email_template TEXT,
  offer_accepted_email_template TEXT,
  offer_declined_email_template TEXT,
  auction_company_code VARCHAR(255),
  sanctioned_country_email_template TEXT,
  live_inspection TINYINT(1),
  region VARCHAR(255),
  geocoded_location VARCHAR(255),
  PRIMARY KEY (id_number)
);

-- last_updated and last_bid_placed_ts: milliseconds since 1970; bold_flag, arrow_flag, feature_flag hold "true"/"false"
CREATE TABLE live_items (
  item_number INT NOT NULL AUTO_INCREMENT,
  serial_number DOUBLE,
  item_id VARCHAR(255),
  category_id INT,
  title VARCHAR(255),
  description TEXT,
  image VARCHAR(255),
  quantity INT,
  bold_flag VARCHAR(255),
  arrow_flag VARCHAR(255),
  feature_flag VARCHAR(255),
  live_auction_id INT,
  live_auction_type VARCHAR(255),
  auction_bid_inc DOUBLE,
  item_id_order DECIMAL(30,15),
  list_value_low DOUBLE,
  list_value_high DOUBLE,
  starting_bid DOUBLE,
  down_bidding TINYINT(1),
  bidding_in_percentage TINYINT(1),
  combined_id INT,
  title_html TEXT,
  description_html TEXT,
  accept_offers TINYINT(1),
  fixed_price_sale TINYINT(1),
  seller_id VARCHAR(255),
  document_notify_email VARCHAR(255),
  ring_auction_id INT,
  control_number VARCHAR(255),
  cattle_country VARCHAR(255),
  cattle_oversize_load TINYINT(1),
  cattle_heifer_price_back DOUBLE,
  cattle_supplement_lot TINYINT(1),
  absentee_bid_approval_required TINYINT(1),
  buy_it_now_approval_required TINYINT(1),
  disable_absentee_bidding TINYINT(1),
  disable_buy_it_now TINYINT(1),
  fixed_price DOUBLE,
  status VARCHAR(255),
  status_text VARCHAR(255),
  start_date_time DATETIME,
  end_date_time DATETIME,
  silent_end_time_extension INT,
  surcharge DOUBLE,
  location VARCHAR(255),
  tax_exempt TINYINT(1),
  tax_rate DOUBLE,
  minimum_quantity INT,
  value DOUBLE,
  MSRP DOUBLE,
  shipping_details TEXT,
  shipping_details_html TEXT,
  reserve DOUBLE,
  geocoding TINYINT(1),
  show_map TINYINT(1),
  lat DOUBLE,
  lng DOUBLE,
  sales_rep_name VARCHAR(255),
  sales_rep_email VARCHAR(255),
  sales_rep_phone VARCHAR(255),
  geocoding_location VARCHAR(255),
  geocoding_pending TINYINT(1),
  seller_name VARCHAR(255),
  last_updated BIGINT,
  external_id VARCHAR(255),
  notify_tracking_members TINYINT(1),
  cost_per_mile_haul DOUBLE,
  cost_per_mile_drive DOUBLE,
  cost_shipping DOUBLE,
  cost_packing DOUBLE,
  cost_misc DOUBLE,
  sort_order DECIMAL(30,15),
  master_category_id INT,
  received_status VARCHAR(255),
  new_unused TINYINT(1),
  hide_images TINYINT(1),
  notes TEXT,
  auctioneer_notes TEXT,
  hide_sold_price TINYINT(1),
  currency_code VARCHAR(255),
  phytosanitary_certificate_required TINYINT(1),
  extended_warranty_available TINYINT(1),
  seller_code VARCHAR(255),
  sealed_bid TINYINT(1),
  actual_start_date_time DATETIME,
  actual_end_date_time DATETIME,
  high_bidder_id INT,
  high_bidder VARCHAR(255),
  high_bidder_number VARCHAR(255),
  current_bid DOUBLE,
  max_bid DOUBLE,
  next_bid DOUBLE,
  number_of_bids INT,
  last_bid_placed DATETIME,
  last_bid_placed_ts BIGINT,
  last_bid_id INT,
  end_date_time_extended INT,
  last_locked DATETIME,
  geocoded_location VARCHAR(255),
  winning_bidder_notified TINYINT(1),
  PRIMARY KEY (item_number),
  KEY (live_auction_id)
);

-- lot search joins every lot with its row here
CREATE TABLE live_items_auto (
  live_item_id INT,
  id_num VARCHAR(255),
  year VARCHAR(255),
  manufacturer VARCHAR(255),
  model VARCHAR(255),
  VIN VARCHAR(255),
  odometer VARCHAR(255),
  odometer_units VARCHAR(255),
  odometer2 VARCHAR(255),
  odometer2_units VARCHAR(255),
  odometer3 VARCHAR(255),
  odometer3_units VARCHAR(255),
  odometer4 VARCHAR(255),
  odometer4_units VARCHAR(255),
  odometer5 VARCHAR(255),
  odometer5_units VARCHAR(255),
  odometer6 VARCHAR(255),
  odometer6_units VARCHAR(255),
  miles_status VARCHAR(255),
  color VARCHAR(255),
  engine VARCHAR(255),
  fuel_type VARCHAR(255),
  cylinders VARCHAR(255),
  body_style VARCHAR(255),
  status VARCHAR(255),
  notes TEXT,
  special_announcements TEXT,
  custom1 VARCHAR(255),
  custom2 VARCHAR(255),
  custom3 VARCHAR(255),
  custom4 VARCHAR(255),
  custom5 VARCHAR(255),
  custom6 VARCHAR(255),
  titled_unit TINYINT(1),
  title_received TINYINT(1),
  title_received_date DATETIME,
  title_sent TINYINT(1),
  title_sent_date DATETIME,
  title_info VARCHAR(255),
  gvwr VARCHAR(255),
  serial_number VARCHAR(255),
  PRIMARY KEY (live_item_id)
);

CREATE TABLE live_items_auto_options (
  live_item_id INT,
  `option` VARCHAR(255),
  KEY (live_item_id)
);

CREATE TABLE live_items_auto_specs (
  id INT NOT NULL AUTO_INCREMENT,
  item_id INT,
  section VARCHAR(255),
  spec VARCHAR(255),
  value VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE live_items_real_estate (
  live_item_id INT,
  street VARCHAR(255),
  street2 VARCHAR(255),
  city VARCHAR(255),
  state VARCHAR(255),
  zip VARCHAR(255),
  county VARCHAR(255),
  country VARCHAR(255),
  municipality VARCHAR(255),
  region VARCHAR(255),
  contact_agent VARCHAR(255),
  agent_name VARCHAR(255),
  agent_company VARCHAR(255),
  agent_address VARCHAR(255),
  agent_city_state_zip VARCHAR(255),
  agent_phone VARCHAR(255),
  agent_email VARCHAR(255),
  rooms INT,
  bedrooms INT,
  baths DOUBLE,
  square_footage DOUBLE,
  building_style VARCHAR(255),
  house_style VARCHAR(255),
  year_built INT,
  lot_size DOUBLE,
  lot_size_units VARCHAR(255),
  taxes DOUBLE,
  tax_year INT,
  assessed_value DOUBLE,
  assessed_year INT,
  open_house TEXT,
  disclamer TEXT,
  PRIMARY KEY (live_item_id)
);

-- columns in this order: BidDAO inserts by position
CREATE TABLE live_bids (
  live_auction_id INT,
  live_item_id INT,
  bid_time INT,
  bid_source VARCHAR(255),
  bidder_id INT,
  bidder_ip_address VARCHAR(255),
  bid_amount DOUBLE,
  bid_quantity INT,
  bid_notes TEXT,
  bid_id INT NOT NULL AUTO_INCREMENT,
  bid_placed_datetime DATETIME,
  buy_it_now TINYINT(1) NOT NULL DEFAULT 0,
  current_bid DOUBLE,
  auction_type VARCHAR(255),
  is_offer TINYINT(1) NOT NULL DEFAULT 0,
  offer_status VARCHAR(255),
  PRIMARY KEY (bid_id),
  KEY (live_auction_id)
);

CREATE TABLE live_bidders (
  bidder_id INT NOT NULL AUTO_INCREMENT,
  member_id INT,
  bidder_user_id VARCHAR(255),
  status INT,
  credit_status TINYINT(1),
  credit_limit_currency VARCHAR(255),
  bidder_password VARCHAR(255),
  PIN VARCHAR(255),
  bidder_name VARCHAR(255),
  bidder_address VARCHAR(255),
  bidder_city VARCHAR(255),
  bidder_state VARCHAR(255),
  bidder_zip VARCHAR(255),
  bidder_phone VARCHAR(255),
  bidder_email VARCHAR(255),
  bidder_cc_number VARCHAR(255),
  bidder_cc_exp VARCHAR(255),
  bidder_cc_name VARCHAR(255),
  bidder_credit_requested DOUBLE,
  bidder_credit_limit DOUBLE,
  bidder_credit_used DOUBLE,
  bidder_credit_charged DOUBLE,
  bidder_auction_id INT,
  bidder_status VARCHAR(255),
  bidder_notes TEXT,
  bidder_company VARCHAR(255),
  bidder_license_number VARCHAR(255),
  bidder_birth_date DATE,
  bidder_country VARCHAR(255),
  tax_id VARCHAR(255),
  tax_exempt TINYINT(1),
  cc_data_encrypted TEXT,
  seller_id VARCHAR(255),
  bidder_number VARCHAR(255),
  phone2 VARCHAR(255),
  fax VARCHAR(255),
  buy_status VARCHAR(255),
  approved_number_of_lots INT,
  phone_bidder TINYINT(1),
  external_id VARCHAR(255),
  customer_code VARCHAR(255),
  blacklist_reason_code VARCHAR(255),
  blacklist_reason_text VARCHAR(255),
  nonapproval_reason_code VARCHAR(255),
  nonapproval_reason_text VARCHAR(255),
  date_created BIGINT,
  date_updated BIGINT,
  PRIMARY KEY (bidder_id),
  KEY (bidder_auction_id)
);

-- exactly these 3 columns: BidderNumberDAO copies row 0, the template, with INSERT ... SELECT
CREATE TABLE live_bidder_number (
  auction_id INT NOT NULL,
  starting_bidder_number INT,
  next_bidder_number INT,
  PRIMARY KEY (auction_id)
);

INSERT INTO live_bidder_number VALUES (0, 1, 1);

CREATE TABLE live_approved_bidders (
  bidder_user_id VARCHAR(255),
  approved_date DATETIME
);

CREATE TABLE live_bidder_lot_approval (
  auction_id INT,
  bidder_user_id VARCHAR(255),
  lot_number VARCHAR(255),
  amount DOUBLE,
  buy_it_now TINYINT(1)
);

-- auction_id NULL: the global scale
CREATE TABLE bid_increments (
  id INT NOT NULL AUTO_INCREMENT,
  auction_id INT,
  bid_level DOUBLE,
  bid_increment DOUBLE,
  PRIMARY KEY (id)
);

-- exactly these 3 columns: CategoryDAO inserts by position
CREATE TABLE live_categories (
  category_id INT NOT NULL AUTO_INCREMENT,
  category_name VARCHAR(255),
  auction_id INT,
  PRIMARY KEY (category_id)
);

CREATE TABLE live_images (
  image_id INT NOT NULL AUTO_INCREMENT,
  image_name VARCHAR(255),
  medium_image_name VARCHAR(255),
  thumbnail_name VARCHAR(255),
  live_item_id INT,
  live_auction_id INT,
  flag INT,
  seq_no INT,
  caption VARCHAR(255),
  PRIMARY KEY (image_id)
);

CREATE TABLE live_sales_data (
  sales_id INT NOT NULL AUTO_INCREMENT,
  live_auction_id INT,
  live_item_id INT,
  live_auction_type VARCHAR(255),
  quantity INT,
  combined_id INT,
  price DOUBLE,
  bidder_id INT,
  is_live TINYINT(1),
  bidder_number VARCHAR(255),
  fm_id VARCHAR(255),
  PRIMARY KEY (sales_id)
);

CREATE TABLE live_invoices (
  id INT NOT NULL AUTO_INCREMENT,
  auction_id INT,
  bidder_id INT,
  balance_due DOUBLE,
  invoice_date DATE,
  PRIMARY KEY (id)
);

CREATE TABLE inspection_report (
  auction_id INT,
  item_id INT,
  code VARCHAR(255),
  name VARCHAR(255),
  type_code VARCHAR(255),
  type_name VARCHAR(255),
  type_sort INT,
  class_code VARCHAR(255),
  class_name VARCHAR(255),
  class_sort INT,
  point_name VARCHAR(255),
  point_sort INT,
  point_type_code VARCHAR(255),
  point_type_name VARCHAR(255),
  is_condition TINYINT(1),
  is_measure TINYINT(1),
  is_yesno TINYINT(1),
  is_freetext TINYINT(1),
  is_note TINYINT(1),
  is_photo TINYINT(1),
  `condition` INT,
  condition_name VARCHAR(255),
  measure DECIMAL(30,15),
  unit_code VARCHAR(255),
  unit_name VARCHAR(255),
  yes_no TINYINT(1),
  free_text TEXT,
  note TEXT,
  photo_url VARCHAR(255),
  point_text TEXT
);

-- primary_auctioneer_id NULL: a primary auctioneer
CREATE TABLE auctioneer (
  auctioneer_id INT NOT NULL AUTO_INCREMENT,
  first_name VARCHAR(255),
  last_name VARCHAR(255),
  login VARCHAR(255),
  password VARCHAR(255),
  company_name VARCHAR(255),
  address VARCHAR(255),
  address2 VARCHAR(255),
  city VARCHAR(255),
  state VARCHAR(255),
  zip VARCHAR(255),
  country VARCHAR(255),
  phone VARCHAR(255),
  fax VARCHAR(255),
  email VARCHAR(255),
  website VARCHAR(255),
  active TINYINT(1),
  shipping_address VARCHAR(255),
  shipping_address2 VARCHAR(255),
  shipping_city VARCHAR(255),
  shipping_state VARCHAR(255),
  shipping_zip VARCHAR(255),
  shipping_country VARCHAR(255),
  evening_phone VARCHAR(255),
  accreditation VARCHAR(255),
  auctioneer_site_id VARCHAR(255),
  auctioneer_serial_number VARCHAR(255),
  primary_auctioneer_id INT,
  live_bidding TINYINT(1),
  number_of_live_auctions INT,
  role VARCHAR(255),
  am_require_password TINYINT(1),
  PRIMARY KEY (auctioneer_id)
);

-- read by position: role, permission, superuser
CREATE TABLE auctioneer_permissions (
  role VARCHAR(255),
  permission VARCHAR(255),
  superuser TINYINT(1)
);

CREATE TABLE auctioneer_auction (
  auction_id INT,
  auctioneer_id INT,
  remote_auction_id INT
);

-- exactly these 2 columns: AuctioneerSpecialtyDAO inserts by position
CREATE TABLE auctioneer_specialties (
  auctioneer_id INT,
  specialty_id INT
);

CREATE TABLE specialties (
  specialty_id INT NOT NULL AUTO_INCREMENT,
  specialty_name VARCHAR(255),
  PRIMARY KEY (specialty_id)
);

-- date_created, date_updated, last_access: seconds since 1970
CREATE TABLE registration (
  id_number INT NOT NULL AUTO_INCREMENT,
  member_id VARCHAR(255),
  passwd VARCHAR(255),
  email VARCHAR(255),
  fullname VARCHAR(255),
  address_1 VARCHAR(255),
  address_2 VARCHAR(255),
  city VARCHAR(255),
  state VARCHAR(255),
  zip VARCHAR(255),
  country VARCHAR(255),
  company_name VARCHAR(255),
  day_phone VARCHAR(255),
  eve_phone VARCHAR(255),
  fax VARCHAR(255),
  ship_address_1 VARCHAR(255),
  ship_address_2 VARCHAR(255),
  ship_city VARCHAR(255),
  ship_state VARCHAR(255),
  ship_zip VARCHAR(255),
  ship_country VARCHAR(255),
  site_name VARCHAR(255),
  date_created BIGINT,
  date_updated BIGINT,
  last_access BIGINT,
  on_file INT,
  newsletter INT,
  grade_score INT,
  external_id VARCHAR(255),
  customer_code VARCHAR(255),
  state_tax_id VARCHAR(255),
  tax_exempt TINYINT(1),
  epassword VARCHAR(255),
  login_token VARCHAR(255),
  reset_token VARCHAR(255),
  reset_token_expires DATETIME,
  status INT,
  credit_status TINYINT(1),
  credit_limit DOUBLE,
  credit_limit_currency VARCHAR(255),
  blacklist_reason_code VARCHAR(255),
  blacklist_reason_text VARCHAR(255),
  terms_acceptance VARCHAR(255),
  PRIMARY KEY (id_number),
  KEY (member_id)
);

CREATE TABLE member_data (
  member_id VARCHAR(255) NOT NULL,
  status INT,
  PRIMARY KEY (member_id)
);

CREATE TABLE member_status (
  id INT,
  credit_status TINYINT(1),
  active TINYINT(1),
  can_bid TINYINT(1),
  can_member_area TINYINT(1),
  no_register TINYINT(1),
  next_status INT,
  auto_approve TINYINT(1)
);

CREATE TABLE member_codes (
  member_id INT,
  option_name VARCHAR(255),
  value VARCHAR(255)
);

-- unique for BidderItemDAO's INSERT IGNORE
CREATE TABLE member_items (
  member_id VARCHAR(255),
  auction_id INT,
  item_id INT,
  UNIQUE KEY (member_id, auction_id, item_id)
);

CREATE TABLE seller_data (
  seller_id VARCHAR(255)
);

CREATE TABLE grade_scores (
  member_id VARCHAR(255)
);

CREATE TABLE member_searches (
  member_id VARCHAR(255)
);

CREATE TABLE payment_info (
  member_id VARCHAR(255)
);

CREATE TABLE payment_profiles (
  id INT NOT NULL AUTO_INCREMENT,
  member_id VARCHAR(255),
  external_id VARCHAR(255),
  name VARCHAR(255),
  card_type VARCHAR(255),
  last_four VARCHAR(255),
  expires VARCHAR(255),
  is_default TINYINT(1),
  PRIMARY KEY (id)
);

-- exactly these 3 columns: SearchEngineDAO inserts by position
CREATE TABLE search_info (
  result_id INT NOT NULL AUTO_INCREMENT,
  session_id VARCHAR(255),
  result_timestamp DATETIME,
  PRIMARY KEY (result_id)
);

CREATE TABLE search_results (
  result_id INT,
  auctioneer_id INT,
  live_auction_id INT,
  live_item_id INT,
  result_order INT,
  KEY (result_id)
);

CREATE TABLE stats (
  id INT NOT NULL AUTO_INCREMENT,
  when_ts DATETIME,
  what VARCHAR(255),
  extra VARCHAR(255),
  auction_id INT,
  auction_status VARCHAR(255),
  silent_auction TINYINT(1),
  auction_start_date_time DATETIME,
  auction_end_date_time DATETIME,
  item_id INT,
  lot_number VARCHAR(255),
  control_number VARCHAR(255),
  lot_status VARCHAR(255),
  lot_start_date_time DATETIME,
  lot_end_date_time DATETIME,
  bidder_id INT,
  username VARCHAR(255),
  ip VARCHAR(255),
  session_id VARCHAR(255),
  user_agent VARCHAR(255),
  referer VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE stats_store (
  id INT NOT NULL,
  when_ts DATETIME,
  what VARCHAR(255),
  extra VARCHAR(255),
  auction_id INT,
  auction_status VARCHAR(255),
  silent_auction TINYINT(1),
  auction_start_date_time DATETIME,
  auction_end_date_time DATETIME,
  item_id INT,
  lot_number VARCHAR(255),
  control_number VARCHAR(255),
  lot_status VARCHAR(255),
  lot_start_date_time DATETIME,
  lot_end_date_time DATETIME,
  bidder_id INT,
  username VARCHAR(255),
  ip VARCHAR(255),
  session_id VARCHAR(255),
  referer VARCHAR(255),
  PRIMARY KEY (id),
  KEY (auction_id)
);

-- StatsDAO flags bots with MATCH ... AGAINST
CREATE TABLE stats_user_agent (
  id INT NOT NULL,
  user_agent VARCHAR(255),
  bot TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  FULLTEXT KEY (user_agent)
);
