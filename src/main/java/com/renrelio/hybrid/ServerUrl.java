/*
 * Holds page names and endpoint addresses for the hybrid web content. Most constants are bare
 * .html page names. baseUrl and nemtBaseUrl are absolute roots and, unlike the rest, are not
 * final, so other code can reassign them at runtime.
 */
package com.renrelio.hybrid;

public class ServerUrl {
    public static final String myRenrelioMenu = "mMyQrydesMenu.html";
    public static final String myQcardMenu = "mMyQCardsMenu.html";
    public static final String myQBeatsMenu = "mMyQbeatsMenu.html";

    public static final String renrelioMenu = "mQRydesMenu.html";
    public static final String qcardMenu = "mQCardsMenu.html";
    public static final String qBeatsMenu = "mQBeatsMenu.html";

    public static final String contactUsUrl = "mContactUs.html";
    public static final String contactUsUrlEs = "mContactUsEs.html";
    public static final String serviceRoutesUrl = "mTrackRoutesList.html";
    public static final String nemtBookRideUrl = "mNemtBookRide.html";
    /**
     * Ends in "?type=", so callers append the type value directly to this name.
     */
    public static final String nemtManageRideUrl = "mNemtManageRide.html?type=";
    public static final String nemtPT1Url = "mNemtPt1s.html";
    /**
     * Not final: any assignment elsewhere changes the root every later reader sees.
     */
    public static  String nemtBaseUrl = "https://cp-stg.app.example/";
    /**
     * A complete absolute address, unlike the page names, so it is used as given rather than as a
     * page name.
     */
    public static final String consumerPortalUrl = "http://portal-stg.example:8100/CCTEST1/(S(hzgneiwfw0jhjokoi2iynabo))/CallCenterLogin.aspx";
    /**
     * Ends in "nemtparam=", so the parameter value is appended directly to the string.
     */
    public static final String nemtClientAuthInfoUrl = "http://192.168.34.70:3380/CallCenterSQRL/RydeLogApi.ashx/NEMT?cmd=clientinfo&userid=sample-cc&tenantid=SAMPLETENANT&nemtparam=";
    public static String baseUrl = "https://stg.app.example/"; //--STG URL

    /**
     * Same page as renrelioMenu; the two are separate constants, so editing one does not update
     * the other.
     */
    public static final String homepageUrl = "mQRydesMenu.html";
    public static final String faqUrl = "mRiderFaqs.html";
    public static final String legalNotice = "RenreLioLegal.html";
    public static final String accountsUrl = "mAccount.html";
    public static final String accountsUrlIndia = "mTransactions.html";
    public static final String transactionsUrl = "mMyAccountTransactions.html";
    public static final String ticketPassesUrl = "mMyAccountBuyQCards.html";
    /**
     * existingQCardsUrl holds the same page, and myRidesUrl and manageQuonTripsUrl also share one
     * page; keep each pair in step when renaming pages.
     */
    public static final String purchasedCardUrl = "mMyAccountExistingQCards.html";
    public static final String addFundUrl = "mMyAccountCCBraintree.html";
    public static final String communityQCardsUrl = "mCommunityQCards.html";
    public static final String manageRydesUrl = "mManageRydes.html";
    public static final String manageDriverManifestUrl = "mManageManifestByDriver.html";
    public static final String manageRydesIndiaUrl = "mManageRydesIndia.html";
    public static final String bookRydeUrl = "mRenreLio.html";
    public static final String bookRideNew = "mBookRide.html";
    public static final String bookRideIndia = "mBookRideIndia.html";
    public static final String bookAutoRide = "mAutoBooking.html";
    public static final String myRidesUrl = "mMyTripsMyRydes.html";
    public static final String requestedTripsUrl = "mMyTripsRequestedTrips.html";
    public static final String manageQuonTripsUrl = "mMyTripsMyRydes.html";
    public static final String createQuon = "mQuOn.html";
    public static final String buyQCardUrl = "mManageCommunityPasses.html";
    public static final String prePaidUrl = "PPQRyde.html";
    public static final String communityFeatureUrl = "mCommunityFeatures.html";
    public static final String existingQCardsUrl = "mMyAccountExistingQCards.html";

}
