# Schema of the unitepbxdb database, run by DatabaseInstaller: '#' comments, one statement per ';'.
# Personalised callers of the projects (CallerStore).
CREATE TABLE IF NOT EXISTS personalized_caller (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  project_name VARCHAR(50) NOT NULL,
  phone_number VARCHAR(200) NOT NULL,
  caller_name VARCHAR(150),
  agent_id VARCHAR(200),
  welcome_message VARCHAR(500)
);
# Groups of agents (GroupValidator).
CREATE TABLE IF NOT EXISTS agent_group (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(25) NOT NULL UNIQUE,
  description VARCHAR(90)
);
CREATE TABLE IF NOT EXISTS agent_group_member (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  group_id INT NOT NULL,
  agent_id VARCHAR(200) NOT NULL
);
# Keypad codes of the call menu, one row (GeneralSettingBean).
CREATE TABLE IF NOT EXISTS general_settings (
  id INT NOT NULL PRIMARY KEY,
  play_outbound TINYINT(1) NOT NULL,
  outbound_call TINYINT(1) NOT NULL,
  outbound_ext_num VARCHAR(20),
  ret_menu TINYINT(1) NOT NULL,
  return_to_mainmenu VARCHAR(20),
  connect_this TINYINT(1) NOT NULL,
  connect_this_num VARCHAR(20)
);
INSERT IGNORE INTO general_settings VALUES (1, 0, 1, '9', 1, '*', 1, '8');
# Greeting delay, hold before a transfer (seconds) and hold message, one row (CallSettingDetailBean).
CREATE TABLE IF NOT EXISTS call_settings (
  id INT NOT NULL PRIMARY KEY,
  play_voice TINYINT(1) NOT NULL,
  message_path VARCHAR(500),
  welcome_msg_time VARCHAR(10),
  call_transfer_timeout VARCHAR(10)
);
INSERT IGNORE INTO call_settings VALUES (1, 0, '', '1', '5');
# One row per finished call (CallLogDb).
CREATE TABLE IF NOT EXISTS call_log (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  call_id VARCHAR(20),
  partner_id VARCHAR(200),
  partner_name VARCHAR(200),
  start_time VARCHAR(40),
  type VARCHAR(30),
  conference_id VARCHAR(20),
  status VARCHAR(30),
  duration VARCHAR(20),
  account_id VARCHAR(200)
);
# One row per voicemail left (VoicemailJournal).
CREATE TABLE IF NOT EXISTS voicemail_journal (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  call_id VARCHAR(20),
  mail_id VARCHAR(250),
  date VARCHAR(10),
  time VARCHAR(8),
  extension VARCHAR(200),
  file_name VARCHAR(200),
  file_path VARCHAR(500)
);
# Projects (ExtensionDao): root_item_id is the project's main voice item in project_item.
CREATE TABLE IF NOT EXISTS project (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(50) NOT NULL UNIQUE,
  description VARCHAR(200),
  root_item_id INT
);
# The item tree of a project (ExtensionDao): voice items (item_type 1) and extensions (item_type 5), each under its parent voice item (parent_id 0 = the root); ext_number is the key a caller presses to reach it.
CREATE TABLE IF NOT EXISTS project_item (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  project_name VARCHAR(50) NOT NULL,
  parent_id INT NOT NULL DEFAULT 0,
  item_type INT NOT NULL,
  title VARCHAR(50),
  ext_number INT,
  contact VARCHAR(200),
  greeting VARCHAR(500),
  description VARCHAR(200),
  voicemail TINYINT(1) NOT NULL DEFAULT 0,
  voicemail_message VARCHAR(500)
);
# Skype friends' details (ContactLoader, model.Agent); the widths are those SkypeContactManager.getFriendDetails cuts to.
CREATE TABLE IF NOT EXISTS skype_contact (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  skype_id VARCHAR(199) NOT NULL,
  lookup_id VARCHAR(99),
  full_name VARCHAR(149),
  display_name VARCHAR(149),
  birthday VARCHAR(99),
  city VARCHAR(49),
  country VARCHAR(49),
  province VARCHAR(99),
  language VARCHAR(99),
  home_phone VARCHAR(13),
  office_phone VARCHAR(13),
  mobile_phone VARCHAR(13),
  sex VARCHAR(9),
  about TEXT,
  mood_message TEXT
);
# Voice prompts of a project (ResourceStrings): the sound file of each prompt; a prompt not stored plays its file in the sounds folder.
CREATE TABLE IF NOT EXISTS voice_prompt (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  project_name VARCHAR(50) NOT NULL,
  name VARCHAR(50) NOT NULL,
  file_path VARCHAR(500)
);
# Caller greetings of a project (GreetingDao): the greeting file played to a Skype id.
CREATE TABLE IF NOT EXISTS caller_greeting (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  project_name VARCHAR(50) NOT NULL,
  skype_id VARCHAR(200) NOT NULL,
  greeting VARCHAR(500)
);
# SMTP server of a project for the voicemail e-mails (SmtpChecker).
CREATE TABLE IF NOT EXISTS smtp_settings (
  project_name VARCHAR(50) NOT NULL PRIMARY KEY,
  host VARCHAR(100) NOT NULL,
  port INT NOT NULL,
  user_name VARCHAR(100),
  password VARCHAR(100),
  sender VARCHAR(150)
);
# E-mail and chat/SMS notices of an extension of project_item (ExtensionRepository); chat_type 0 chat, 1 SMS, 2 both.
CREATE TABLE IF NOT EXISTS extension_notice (
  item_id INT NOT NULL PRIMARY KEY,
  email_enabled TINYINT(1) NOT NULL DEFAULT 0,
  email_state INT NOT NULL DEFAULT 0,
  email_default TINYINT(1) NOT NULL DEFAULT 0,
  chat_enabled TINYINT(1) NOT NULL DEFAULT 0,
  chat_state INT NOT NULL DEFAULT 0,
  chat_default TINYINT(1) NOT NULL DEFAULT 0,
  recipient VARCHAR(150),
  subject VARCHAR(90),
  message VARCHAR(190),
  attach_voicemail TINYINT(1) NOT NULL DEFAULT 0,
  email_active TINYINT(1) NOT NULL DEFAULT 0,
  chat_type INT NOT NULL DEFAULT 0,
  phone_number VARCHAR(16),
  chat_message VARCHAR(90),
  chat_active TINYINT(1) NOT NULL DEFAULT 0
);
