package com.dranotra.mobile.app;

import androidx.databinding.DataBinderMapper;

/**
 * Registers this app's layouts with the data binding library by extending androidx
 * DataBinderMapper. Each LAYOUT_ constant below gives one layout its own small int key.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys start at 1 and rise by one per constant with no gaps or repeats, so 0 never names a
   * layout here. Because they are private static final ints, they are compile-time constants and
   * can serve as switch case labels inside this class. Reusing a number would make two layouts
   * indistinguishable, so a new entry needs an unused value.
   */
  private static final int LAYOUT_ACADEMYFRAGMENT = 1;

  private static final int LAYOUT_ACCESSREQUESTDETAILSCELL = 2;

  private static final int LAYOUT_ACCESSREQUESTDETAILSFRAGMENT = 3;

  private static final int LAYOUT_ACCESSREQUESTHEADERCELL = 4;

  private static final int LAYOUT_ACCESSREQUESTQRCODEFRAGMENT = 5;

  private static final int LAYOUT_ACCESSREQUESTUSERCELL = 6;

  /**
   * Numbers follow the order of declaration rather than strict alphabetical order of the names.
   * ACCESSREQUESTSLISTFRAGMENT gets 7 even though it is declared after ACCESSREQUESTUSERCELL at 6.
   */
  private static final int LAYOUT_ACCESSREQUESTSLISTFRAGMENT = 7;

  private static final int LAYOUT_ACTIONSHEETDIALOG = 8;

  /**
   * The V2 pair shows the same declaration-order rule: RESULT is 9 and CONTENT is 10. Swapping
   * their values would swap which layout each key stands for.
   */
  private static final int LAYOUT_ACTIVITYACADEMYV2RESULT = 9;

  private static final int LAYOUT_ACTIVITYACADEMYV2CONTENT = 10;

  private static final int LAYOUT_ACTIVITYAPPONBOARDING = 11;

  /**
   * This name is spelled differently from ACTIVITYATTACHMENTDETAIL (13) and is a separate key.
   * Anything matching on it must use this exact spelling to reach 12.
   */
  private static final int LAYOUT_ACTIVITYATTACHEMNTCOMPOSER = 12;

  private static final int LAYOUT_ACTIVITYATTACHMENTDETAIL = 13;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 14;

  private static final int LAYOUT_ACTIVITYHELP = 15;

  private static final int LAYOUT_ACTIVITYINTRO = 16;

  private static final int LAYOUT_ACTIVITYLOGIN = 17;

  private static final int LAYOUT_ACTIVITYMAIN = 18;

  private static final int LAYOUT_ACTIVITYMEDIAPICKER = 19;

  private static final int LAYOUT_ACTIVITYNEWUSERCHANGEPHONENUMBER = 20;

  private static final int LAYOUT_ACTIVITYPOLLCOMPOSER = 21;

  private static final int LAYOUT_ACTIVITYSELECTFUNCTIONS = 22;

  private static final int LAYOUT_ACTIVITYSELECTNETWORK = 23;

  private static final int LAYOUT_ACTIVITYSPLASHSCREEN = 24;

  private static final int LAYOUT_ACTIVITYSURVEYCOMPLETED = 25;

  private static final int LAYOUT_ACTIVITYSWITCHTEAM = 26;

  private static final int LAYOUT_ACTIVITYVIDEOVIEW = 27;

  private static final int LAYOUT_ACTIVITYYOUTUBEVIDEOVIEW = 28;

  private static final int LAYOUT_ADDEXCHANGEACTIVITY = 29;

  private static final int LAYOUT_ADDEXCHANGEDATETIMECELL = 30;

  private static final int LAYOUT_ADDEXCHANGEGENERICCELL = 31;

  private static final int LAYOUT_ADDEXCHANGEINFOTEXTCELL = 32;

  private static final int LAYOUT_ADDEXCHANGESWITCHCELL = 33;

  private static final int LAYOUT_ADDNEWCOLLEAGUECELL = 34;

  /**
   * This key, 35, is separate from FRAGMENTATTACHEMNTPREVIEW (168) and ATTACHMENTPREVIEWCELL (50).
   * Similar names here do not mean shared values.
   */
  private static final int LAYOUT_ATTACHEMNTPREVIEWACTIVITY = 35;

  private static final int LAYOUT_ATTACHMENTCOMPOSERCHIPITEM = 36;

  private static final int LAYOUT_ATTACHMENTCOMPOSERCHIPLISTITEM = 37;

  private static final int LAYOUT_ATTACHMENTCOMPOSERDOCUMENTITEM = 38;

  private static final int LAYOUT_ATTACHMENTCOMPOSERDOCUMENTLISTITEM = 39;

  private static final int LAYOUT_ATTACHMENTCOMPOSERINPUTTEXTITEM = 40;

  private static final int LAYOUT_ATTACHMENTCOMPOSERMENTIONITEM = 41;

  private static final int LAYOUT_ATTACHMENTCOMPOSERMENTIONPOPUPWINDOW = 42;

  private static final int LAYOUT_ATTACHMENTCOMPOSERPHOTOGRIDITEM = 43;

  private static final int LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWANSWERITEM = 44;

  private static final int LAYOUT_ATTACHMENTCOMPOSERPOLLPREVIEWITEM = 45;

  private static final int LAYOUT_ATTACHMENTCOMPOSERURLPREVIEWITEM = 46;

  private static final int LAYOUT_ATTACHMENTNAVIGATORCOLLAPSEDITEM = 47;

  private static final int LAYOUT_ATTACHMENTNAVIGATOREXPANDEDITEM = 48;

  private static final int LAYOUT_ATTACHMENTNAVIGATORVIEW = 49;

  private static final int LAYOUT_ATTACHMENTPREVIEWCELL = 50;

  private static final int LAYOUT_ATTACHMENTPREVIEWDOCUMENTITEM = 51;

  private static final int LAYOUT_BIRTHDAYVIEWITEM = 52;

  private static final int LAYOUT_CALENDARFILTERCELL = 53;

  private static final int LAYOUT_CALENDARSCHEDULESCELL = 54;

  private static final int LAYOUT_CALENDARWEEKDATECELL = 55;

  private static final int LAYOUT_CARDVIEWEDITABLEPASSWORD = 56;

  private static final int LAYOUT_CARDVIEWEDITABLEPROFILE = 57;

  private static final int LAYOUT_CARDVIEWSCHEDULE = 58;

  private static final int LAYOUT_CARDVIEWSHIFTDETAIL = 59;

  private static final int LAYOUT_CARDVIEWTEAMS = 60;

  private static final int LAYOUT_CELLATTACHMENTSMALLPREVIEW = 61;

  private static final int LAYOUT_CHANGEORGANISATIONACTIVITY = 62;

  private static final int LAYOUT_CHANGEPASSWORDROWITEM = 63;

  private static final int LAYOUT_CHATMESSAGEREACTIONVIEWITEM = 64;

  private static final int LAYOUT_CHATREPLYPREVIEW = 65;

  private static final int LAYOUT_CHATSEARCHACTIVITY = 66;

  private static final int LAYOUT_CHATSEARCHLISTVIEWITEM = 67;

  private static final int LAYOUT_CHATSEARCHMESSAGEDETAILSACTIVITY = 68;

  private static final int LAYOUT_CHATSEARCHRESULTSCOUNTERVIEWITEM = 69;

  private static final int LAYOUT_CLEARAFTERVIEWITEM = 70;

  private static final int LAYOUT_COLLAPSEDATTACHMENTCOMPOSERMENU = 71;

  private static final int LAYOUT_COMMENTEXTRAINFOVIEW = 72;

  private static final int LAYOUT_COMMENTVIEWITEM = 73;

  private static final int LAYOUT_COMPONENTEMPTYVIEW = 74;

  private static final int LAYOUT_COMPONENTFILEATTACHMENTLIST = 75;

  private static final int LAYOUT_COMPONENTICONICEMPTYVIEW = 76;

  private static final int LAYOUT_COMPONENTPOLLLIST = 77;

  private static final int LAYOUT_COMPONENTTIMELINEBUTTONFOOTER = 78;

  private static final int LAYOUT_COMPONENTTIMELINEMESSAGEFOOTER = 79;

  private static final int LAYOUT_CUSTOMTABBARLAYOUT = 80;

  private static final int LAYOUT_DATATEXTTESTCELL = 81;

  private static final int LAYOUT_DATEHEADERCELL = 82;

  private static final int LAYOUT_DIALCODECELL = 83;

  private static final int LAYOUT_DOCUMENTCELL = 84;

  private static final int LAYOUT_DOCUMENTDETAILSFRAGMENT = 85;

  private static final int LAYOUT_DOCUMENTDETAILSGENERICINFOCELL = 86;

  private static final int LAYOUT_DOCUMENTDETAILSHEADERCELL = 87;

  private static final int LAYOUT_DOCUMENTDETAILSPREVIEWCELL = 88;

  private static final int LAYOUT_DOCUMENTFILTERCELL = 89;

  private static final int LAYOUT_DOCUMENTPREVIEWCELL = 90;

  private static final int LAYOUT_DOCUMENTSFRAGMENT = 91;

  private static final int LAYOUT_DOCUMENTSPAGEFRAGMENT = 92;

  private static final int LAYOUT_DYNAMICDROPDOWNSHEETDIALOG = 93;

  private static final int LAYOUT_DYNAMICSHEETDIALOGOPTION = 94;

  private static final int LAYOUT_EDITABLEFORMCELL = 95;

  private static final int LAYOUT_ELEARNINGACTIVITY = 96;

  private static final int LAYOUT_ELEARNINGCOMPONENTIMAGE = 97;

  private static final int LAYOUT_ELEARNINGCOMPONENTQUIZ = 98;

  private static final int LAYOUT_ELEARNINGCOMPONENTTEXT = 99;

  private static final int LAYOUT_ELEARNINGCOMPONENTVIDEO = 100;

  private static final int LAYOUT_ELEARNINGCOURSEDETAILTEXT = 101;

  private static final int LAYOUT_ELEARNINGCOURSEDETAILACTIVITY = 102;

  private static final int LAYOUT_ELEARNINGFRAGMENTBLOCK = 103;

  private static final int LAYOUT_ELEARNINGMODULECELL = 104;

  private static final int LAYOUT_ELEARNINGMODULEDETAILCONTENTCELL = 105;

  private static final int LAYOUT_ELEARNINGMODULEHEADERCELL = 106;

  private static final int LAYOUT_ELEARNINGMODULERESULTDIALOG = 107;

  private static final int LAYOUT_ELEARNINGMODULEDETAILACTIVITY = 108;

  private static final int LAYOUT_ELEARNINGMODULERESULTACTIVITY = 109;

  private static final int LAYOUT_ELEARNINGONBOARDINGACTIVITY = 110;

  private static final int LAYOUT_ELEARNINGOVERVIEWCELL = 111;

  private static final int LAYOUT_ELEARNINGOVERVIEWCOURSECELL = 112;

  private static final int LAYOUT_ELEARNINGOVERVIEWCOURSESACTIVITY = 113;

  private static final int LAYOUT_ELEARNINGOVERVIEWONBOARDINGCELL = 114;

  private static final int LAYOUT_ELEARNINGPDFATTACHMENT = 115;

  private static final int LAYOUT_EMOJIACTIONSHEETDIALOG = 116;

  private static final int LAYOUT_EMPTYSHORTCUTITEMCELL = 117;

  private static final int LAYOUT_EVENTDETAILSATTENDINGVIEWITEM = 118;

  private static final int LAYOUT_EVENTDETAILSBASICCELL = 119;

  private static final int LAYOUT_EVENTDETAILSDATETIMECELL = 120;

  private static final int LAYOUT_EVENTDETAILSDATEVIEWITEM = 121;

  private static final int LAYOUT_EVENTDETAILSDESCRIPTIONVIEWITEM = 122;

  private static final int LAYOUT_EVENTDETAILSFRAGMENT = 123;

  private static final int LAYOUT_EVENTDETAILSHEADERLAYOUT = 124;

  private static final int LAYOUT_EVENTDETAILSLINKVIEWITEM = 125;

  /**
   * The constant name is used exactly as declared. It is the only key for this event details
   * location item, 126.
   */
  private static final int LAYOUT_EVENTDETAILSLOCAITONVIEWITEM = 126;

  private static final int LAYOUT_EVENTDISCUSSIONSPAGEFRAGMENT = 127;

  private static final int LAYOUT_EVENTINFOPAGEFRAGMENT = 128;

  private static final int LAYOUT_EVENTLISTFRAGMENT = 129;

  private static final int LAYOUT_EVENTROWITEM = 130;

  private static final int LAYOUT_EVENTTIMELINECARD = 131;

  private static final int LAYOUT_EVENTVIEWITEM = 132;

  /**
   * The constant name is used exactly as declared. Its value, 133, is separate from
   * EXCHANGESTATUSRESULTCELL (140) and EXCHANGECHANGESTATUSCELL (136).
   */
  private static final int LAYOUT_EXCHAGESTATUSCELL = 133;

  private static final int LAYOUT_EXCHANGEACTIVITYCELL = 134;

  private static final int LAYOUT_EXCHANGEBUTTONSCELL = 135;

  private static final int LAYOUT_EXCHANGECHANGESTATUSCELL = 136;

  private static final int LAYOUT_EXCHANGEDETAILSFOOTERCELL = 137;

  private static final int LAYOUT_EXCHANGERESPONSEHEADERCELL = 138;

  private static final int LAYOUT_EXCHANGERESPONSEUSERCELL = 139;

  private static final int LAYOUT_EXCHANGESTATUSRESULTCELL = 140;

  private static final int LAYOUT_EXCHANGEUSERCELL = 141;

  private static final int LAYOUT_EXCHANGEUSERCELLWITHACTIONS = 142;

  private static final int LAYOUT_EXPANDAPANELLAYOUTCATEGORY = 143;

  private static final int LAYOUT_EXPANDEDATTACHMENTCOMPOSERMENU = 144;

  private static final int LAYOUT_FABUTTONVIEW = 145;

  /**
   * This toolbar key (146) is separate from FALOGINTOOBAR (149). Each of the two names has its own
   * number.
   */
  private static final int LAYOUT_FACHATTOOBAR = 146;

  private static final int LAYOUT_FAEDITBOXVIEW = 147;

  private static final int LAYOUT_FALOADINGBUTTONVIEW = 148;

  private static final int LAYOUT_FALOGINTOOBAR = 149;

  private static final int LAYOUT_FASEARCHBAR = 150;

  private static final int LAYOUT_FORMCHECKLISTCELL = 151;

  private static final int LAYOUT_FORMCOMPLETEDLISTVIEWITEM = 152;

  private static final int LAYOUT_FORMDATETIMECELL = 153;

  private static final int LAYOUT_FORMDETAILACTIVITY = 154;

  private static final int LAYOUT_FORMDROPDOWNCELL = 155;

  private static final int LAYOUT_FORMEXTRAVIEWITEM = 156;

  private static final int LAYOUT_FORMFILEUPLOADCELL = 157;

  private static final int LAYOUT_FORMLISTVIEWITEM = 158;

  private static final int LAYOUT_FORMOPTIONCELL = 159;

  private static final int LAYOUT_FORMPUBLISHEDCHECKLISTCELL = 160;

  private static final int LAYOUT_FORMPUBLISHEDDETAILACTIVITY = 161;

  private static final int LAYOUT_FORMPUBLISHEDFILESCELL = 162;

  private static final int LAYOUT_FORMPUBLISHEDGENERICCELL = 163;

  private static final int LAYOUT_FORMYESNOCELL = 164;

  private static final int LAYOUT_FORMSCOMPLETEDLISTFRAGMENT = 165;

  private static final int LAYOUT_FORMSLISTFRAGMENT = 166;

  private static final int LAYOUT_FRAGMENTARCHIVEDCHATLIST = 167;

  private static final int LAYOUT_FRAGMENTATTACHEMNTPREVIEW = 168;

  private static final int LAYOUT_FRAGMENTBIRTHDAYLIST = 169;

  private static final int LAYOUT_FRAGMENTBIRTHDAYS = 170;

  /**
   * FRAGMENTCALENDAR (171) and FRAGMENTCALENDER (173) are two distinct constants. Picking the
   * wrong spelling selects a different layout key.
   */
  private static final int LAYOUT_FRAGMENTCALENDAR = 171;

  private static final int LAYOUT_FRAGMENTCALENDARPAGE = 172;

  /**
   * This key, 173, is separate from FRAGMENTCALENDAR at 171 and FRAGMENTCALENDARPAGE at 172.
   */
  private static final int LAYOUT_FRAGMENTCALENDER = 173;

  private static final int LAYOUT_FRAGMENTCAMERAPAGE = 174;

  private static final int LAYOUT_FRAGMENTCHANGEFIELD = 175;

  private static final int LAYOUT_FRAGMENTCHANGEMYBIO = 176;

  private static final int LAYOUT_FRAGMENTCHANGEMYNAME = 177;

  private static final int LAYOUT_FRAGMENTCHANGEMYPASSWORD = 178;

  private static final int LAYOUT_FRAGMENTCHAT = 179;

  private static final int LAYOUT_FRAGMENTCHATLIST = 180;

  /**
   * This is the highest key in the sequence, 181. A layout appended after it would take 182 to
   * keep the numbering gap-free.
   */
  private static final int LAYOUT_FRAGMENTCOLLEAGUESLIST = 181;

}
