package com.dranotra.mobile.app;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

/**
 * Data binding asks this DataBinderMapper subclass which binding belongs to a layout. The LAYOUT_
 * constants give each layout a small int code, and INTERNAL_LAYOUT_ID_LOOKUP is an int-to-int
 * SparseIntArray. SparseIntArray avoids boxing the ints, which a HashMap of Integer keys would
 * need. All fields are private static final, so the codes and the map reference are shared by
 * every instance and cannot be reassigned.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * These codes run one step apart with no gaps, from 182 here to 369 at the end. Inserting a code
   * in the middle means renumbering every later constant. Anything that relies on these numbers
   * must be changed in the same step, or one layout could end up reported as another. Each code
   * must stay distinct from every other; a duplicate would be accepted without complaint and only
   * collide at lookup.
   */
  private static final int LAYOUT_FRAGMENTDIALCODECHOOSER = 182;

  private static final int LAYOUT_FRAGMENTEXCHANGEDETAILS = 183;

  private static final int LAYOUT_FRAGMENTEXCHANGEUSERRESPONSES = 184;

  private static final int LAYOUT_FRAGMENTGROUPCHAT = 185;

  private static final int LAYOUT_FRAGMENTINTROPAGE = 186;

  private static final int LAYOUT_FRAGMENTMOREPAGE = 187;

  private static final int LAYOUT_FRAGMENTMYPERSONALDATACHANGE = 188;

  private static final int LAYOUT_FRAGMENTNEWCHAT = 189;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONSSETTINGS = 190;

  private static final int LAYOUT_FRAGMENTONBOARDINGV2OVERVIEW = 191;

  private static final int LAYOUT_FRAGMENTPASSWORDPAGE = 192;

  private static final int LAYOUT_FRAGMENTPRIVACYPAGE = 193;

  private static final int LAYOUT_FRAGMENTPROFILE = 194;

  private static final int LAYOUT_FRAGMENTRECYCLERVIEW = 195;

  private static final int LAYOUT_FRAGMENTRIGHTDRAWER = 196;

  private static final int LAYOUT_FRAGMENTSCHEDULELIST = 197;

  private static final int LAYOUT_FRAGMENTSCHEDULEDMESSAGES = 198;

  private static final int LAYOUT_FRAGMENTSEENLIST = 199;

  private static final int LAYOUT_FRAGMENTSEENBYUSERLIST = 200;

  private static final int LAYOUT_FRAGMENTSETTINGS = 201;

  private static final int LAYOUT_FRAGMENTSETTINGSPRIMARY = 202;

  private static final int LAYOUT_FRAGMENTSETTINGSPRIVACY = 203;

  private static final int LAYOUT_FRAGMENTSHIFT = 204;

  private static final int LAYOUT_FRAGMENTSHIFTDETAILS = 205;

  private static final int LAYOUT_FRAGMENTSURVEYPAGE = 206;

  private static final int LAYOUT_FRAGMENTTIMELINEBIRTHDAY = 207;

  private static final int LAYOUT_FRAGMENTTIMELINELISTV2 = 208;

  private static final int LAYOUT_FRAGMENTTIMELINESEARCH = 209;

  private static final int LAYOUT_FRAGMENTVIEWER = 210;

  private static final int LAYOUT_FUNCTIONCELL = 211;

  private static final int LAYOUT_GENERICCHANGEGROUPCELL = 212;

  private static final int LAYOUT_GRIDIMAGEVIEWITEM = 213;

  private static final int LAYOUT_GROUPCHATINFOACTIVITY = 214;

  private static final int LAYOUT_GROUPCHATSETTINGSCELL = 215;

  private static final int LAYOUT_GROUPCHATUSERSSECTIONCELL = 216;

  private static final int LAYOUT_GROUPHEADERCELL = 217;

  private static final int LAYOUT_GUESTLISTFRAGMENT = 218;

  private static final int LAYOUT_GUESTLISTPAGEFRAGMENT = 219;

  private static final int LAYOUT_HORIZONTALPROFILEPICTURESVIEW = 220;

  private static final int LAYOUT_ITEMACADEMYMODULE = 221;

  private static final int LAYOUT_ITEMADDREMOVEUSERINGROUPCHAT = 222;

  private static final int LAYOUT_ITEMADMINADDEDINGROUPCHAT = 223;

  private static final int LAYOUT_ITEMADMINREMOVEDINGROUPCHAT = 224;

  private static final int LAYOUT_ITEMATTACHMENT = 225;

  private static final int LAYOUT_ITEMBANNERUPDATE = 226;

  private static final int LAYOUT_ITEMBIRTHDAYCALENDARLISTHEADER = 227;

  private static final int LAYOUT_ITEMBIRTHDAYCOMMENT = 228;

  private static final int LAYOUT_ITEMBIRTHDAYMESSAGECARD = 229;

  private static final int LAYOUT_ITEMBIRTHDAYSCREENCOLLEAGUESHAVINGTHEIRBIRTHDAY = 230;

  private static final int LAYOUT_ITEMCHANNEL = 231;

  private static final int LAYOUT_ITEMCHANNELHEADER = 232;

  private static final int LAYOUT_ITEMCHAT = 233;

  private static final int LAYOUT_ITEMCHATATTACHMENTRECEIVED = 234;

  private static final int LAYOUT_ITEMCHATATTACHMENTSENT = 235;

  private static final int LAYOUT_ITEMCHATDATEGROUPVIEW = 236;

  private static final int LAYOUT_ITEMCHATDOCUMENTRECEIVED = 237;

  private static final int LAYOUT_ITEMCHATDOCUMENTSENT = 238;

  private static final int LAYOUT_ITEMCOLLEAGUE = 239;

  private static final int LAYOUT_ITEMCOLLEAGUEGRID = 240;

  private static final int LAYOUT_ITEMEVENTROWCONTENTLAYOUT = 241;

  private static final int LAYOUT_ITEMFILEATTACHMENT = 242;

  private static final int LAYOUT_ITEMFILEATTACHMENTVIDEO = 243;

  private static final int LAYOUT_ITEMGALLERYPICKER = 244;

  private static final int LAYOUT_ITEMGALLERYPICKERCAMERA = 245;

  private static final int LAYOUT_ITEMMESSAGERECEIVED = 246;

  private static final int LAYOUT_ITEMMESSAGESENT = 247;

  private static final int LAYOUT_ITEMNEWGROUPSCHATCREATED = 248;

  private static final int LAYOUT_ITEMNEWCHATNETWORKHEADER = 249;

  private static final int LAYOUT_ITEMONBOARDINGBIRTHDAY = 250;

  private static final int LAYOUT_ITEMONBOARDINGINTEGRATION = 251;

  private static final int LAYOUT_ITEMONBOARDINGPHONENUMBER = 252;

  private static final int LAYOUT_ITEMONBOARDINGPROFILEPICTURE = 253;

  private static final int LAYOUT_ITEMONBOARDINGWELCOME = 254;

  private static final int LAYOUT_ITEMONBOARDINGV2SCORECARD = 255;

  private static final int LAYOUT_ITEMONBOARDINGV2TRAININGSTARTTIMELINECARD = 256;

  private static final int LAYOUT_ITEMPOLL = 257;

  private static final int LAYOUT_ITEMPROCESS = 258;

  private static final int LAYOUT_ITEMRIGHTDRAWER = 259;

  private static final int LAYOUT_ITEMSCHEDULE = 260;

  private static final int LAYOUT_ITEMSHIFT = 261;

  private static final int LAYOUT_ITEMSHOWMOREUSERS = 262;

  private static final int LAYOUT_ITEMSORTINGHEADERCELL = 263;

  private static final int LAYOUT_ITEMTEAM = 264;

  private static final int LAYOUT_ITEMTIMELINEATTACHMENT = 265;

  private static final int LAYOUT_ITEMTIMELINEBIRTHDAY = 266;

  private static final int LAYOUT_ITEMTIMELINEBIRTHDAYPRIVACYCARD = 267;

  private static final int LAYOUT_ITEMTIMELINECOMMENT = 268;

  private static final int LAYOUT_ITEMTIMELINEEMPTYITEM = 269;

  private static final int LAYOUT_ITEMTIMELINEEXCHANGE = 270;

  private static final int LAYOUT_ITEMTIMELINEFILEATTACHEMNT = 271;

  private static final int LAYOUT_ITEMTIMELINEIMPORTANTHEADER = 272;

  private static final int LAYOUT_ITEMTIMELINELINKPREVIEW = 273;

  private static final int LAYOUT_ITEMTIMELINEMESSAGE = 274;

  private static final int LAYOUT_ITEMTIMELINENETWORKBIRTHDAY = 275;

  private static final int LAYOUT_ITEMTIMELINENEWMEMBERCARD = 276;

  private static final int LAYOUT_ITEMTIMELINENEWMEMBERMESSAGE = 277;

  private static final int LAYOUT_ITEMTIMELINEPLACEHOLDERCARD = 278;

  private static final int LAYOUT_ITEMTIMELINESCHEDULEMESSAGE = 279;

  private static final int LAYOUT_ITEMTIMELINESCHEDULEDMESSAGES = 280;

  private static final int LAYOUT_ITEMTIMELINESHAREWITHCOLLEAGUES = 281;

  private static final int LAYOUT_ITEMTIMELINEUPLOADINGMESSAGECARD = 282;

  private static final int LAYOUT_ITEMUSERCELL = 283;

  private static final int LAYOUT_LANGUAGEFRAGMENT = 284;

  private static final int LAYOUT_LANGUAGEROW = 285;

  private static final int LAYOUT_LANGUAGESETTINGSFRAGMENT = 286;

  private static final int LAYOUT_LANGUAGESETTINGSROW = 287;

  private static final int LAYOUT_LEAVEGROUPCHATCELL = 288;

  private static final int LAYOUT_LOADINGERRORVIEW = 289;

  private static final int LAYOUT_MENTIONVIEWLAYOUT = 290;

  private static final int LAYOUT_MENUUSERMENTION = 291;

  private static final int LAYOUT_MESSAGEDETAILFRAGMENT = 292;

  private static final int LAYOUT_MESSAGEINPUTBAR = 293;

  private static final int LAYOUT_MOREHEADERCELL = 294;

  private static final int LAYOUT_MOREITEMCELL = 295;

  private static final int LAYOUT_MOREITEMLOGOUTCELL = 296;

  private static final int LAYOUT_MOREITEMSTATUSCELL = 297;

  private static final int LAYOUT_MORELISTLINK = 298;

  private static final int LAYOUT_MORENOTIFICATIONSCELL = 299;

  private static final int LAYOUT_MORESHORTCUTITEMCELL = 300;

  private static final int LAYOUT_MORESHORTCUTSGRIDCELL = 301;

  private static final int LAYOUT_MOREUSERPROFILECELL = 302;

  private static final int LAYOUT_NAMEINPUTCELL = 303;

  private static final int LAYOUT_NETWORKCELL = 304;

  private static final int LAYOUT_NEWUSERFORMACTIVITY = 305;

  private static final int LAYOUT_NONEDITABLEFORMCELL = 306;

  private static final int LAYOUT_NOTIFICATIONCELL = 307;

  private static final int LAYOUT_NOTIFICATIONCENTERACTIVITY = 308;

  private static final int LAYOUT_NOTIFICATIONHEARDER = 309;

  private static final int LAYOUT_NOTIFICATIONSCHEDULEDAYCELL = 310;

  private static final int LAYOUT_NOTIFICATIONSCHEDULEDAYFRAGMENT = 311;

  private static final int LAYOUT_NOTIFICATIONSCHEDULEFRAGMENT = 312;

  private static final int LAYOUT_NOTIFICATIONSTAUTSVIEWITEM = 313;

  private static final int LAYOUT_NOTIFICATIONSWITCHCELL = 314;

  private static final int LAYOUT_NOTIFICATIONTIMECELL = 315;

  private static final int LAYOUT_NOTIFICATIONSTURNEDOFFVIEW = 316;

  private static final int LAYOUT_ONBOARDINGFRAGMENT = 317;

  private static final int LAYOUT_ORGANISATIONCELL = 318;

  private static final int LAYOUT_ORGANISATIONFRAGMENT = 319;

  private static final int LAYOUT_OTTABBARLAYOUT = 320;

  private static final int LAYOUT_PASTEVENTSROWITEM = 321;

  private static final int LAYOUT_PMTCOLLEAGUESACTIVITY = 322;

  private static final int LAYOUT_PMTUSERCELL = 323;

  private static final int LAYOUT_POLLANSWERADDITEM = 324;

  private static final int LAYOUT_POLLANSWERINPUTITEM = 325;

  private static final int LAYOUT_POLLQUESTIONINPUTITEM = 326;

  private static final int LAYOUT_PROFILEEXTRAINFOCELL = 327;

  private static final int LAYOUT_PROFILEHEADERITEM = 328;

  private static final int LAYOUT_PROFILEHEADERLAYOUT = 329;

  private static final int LAYOUT_PROFILEROWITEM = 330;

  private static final int LAYOUT_PULSESURVEYTIMELINECARD = 331;

  private static final int LAYOUT_SELECTIONCELLWITHCHECKBOXES = 332;

  private static final int LAYOUT_SELECTIONCELLWITHSWITCH = 333;

  private static final int LAYOUT_SHARETOBASEACTIVITY = 334;

  private static final int LAYOUT_SHEETDIALOGEMOJIOPTION = 335;

  private static final int LAYOUT_SHEETDIALOGOPTION = 336;

  private static final int LAYOUT_SHIFTEXCHANGEVIEWITEM = 337;

  private static final int LAYOUT_SHOWALLFIELDSFORMCELL = 338;

  private static final int LAYOUT_STATUSINPUTVIEWITEM = 339;

  private static final int LAYOUT_STATUSPRESETVIEWITEM = 340;

  private static final int LAYOUT_STATUSSETTINGSFRAGMENT = 341;

  private static final int LAYOUT_SURVEYDETAILACTIVITY = 342;

  private static final int LAYOUT_SURVEYIMAGECELL = 343;

  private static final int LAYOUT_SURVEYINPUTCELL = 344;

  private static final int LAYOUT_SURVEYOPTIONCELL = 345;

  private static final int LAYOUT_SURVEYPDFCELL = 346;

  private static final int LAYOUT_SURVEYQUESTIONCELL = 347;

  private static final int LAYOUT_SURVEYQUESTIONSLIDER = 348;

  private static final int LAYOUT_SURVEYROWITEMCELL = 349;

  private static final int LAYOUT_SURVEYTEXTCELL = 350;

  private static final int LAYOUT_SURVEYTIMELINECARD = 351;

  private static final int LAYOUT_SURVEYVIDEOCELL = 352;

  private static final int LAYOUT_SURVEYSACTIVITY = 353;

  private static final int LAYOUT_TABCELLLAYOUT = 354;

  private static final int LAYOUT_TEXTINPUTCELL = 355;

  private static final int LAYOUT_TIMEINTERVALPRESETVIEWITEM = 356;

  private static final int LAYOUT_TIMEINTERVALPRESETSFRAGMENT = 357;

  private static final int LAYOUT_TIMELINEFILTERSECTIONHEADER = 358;

  private static final int LAYOUT_TIMELINEFILTERSUBGROUPCELL = 359;

  private static final int LAYOUT_TIMELINESETTINGSFRAGMENT = 360;

  private static final int LAYOUT_TIMELINESETTINGSGROUPCELL = 361;

  private static final int LAYOUT_TIMELINESETTINGSHEADERCELL = 362;

  private static final int LAYOUT_TIMELINESETTINGSINFOCELL = 363;

  private static final int LAYOUT_TOGGLEFORMCELL = 364;

  private static final int LAYOUT_TOPCHIPMESSAGE = 365;

  private static final int LAYOUT_TRIALEXIPIREDDIALOG = 366;

  private static final int LAYOUT_UNREADCHATBADGELAYOUT = 367;

  private static final int LAYOUT_USERREACTIONSPAGEFRAGMENT = 368;

  /**
   * Last and highest code; if it changes, the capacity of INTERNAL_LAYOUT_ID_LOOKUP no longer
   * matches it.
   */
  private static final int LAYOUT_USERREACTIONSSHEETDIALOG = 369;

  /**
   * Capacity 369 matches the highest code below, the one for LAYOUT_USERREACTIONSSHEETDIALOG, so
   * one entry per code up to that number fits without regrowing. The capacity is only a sizing
   * hint: SparseIntArray grows when more entries are put, so a higher code still works but may
   * cost a reallocation. It keeps one value per int key, and a second put with the same key
   * replaces the first, so any two entries sharing a key would leave only the later one.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(369);

}
