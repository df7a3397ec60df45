/*
 * Holds the photographer-wide settings, page lists and interface texts, filled by JsonFields.copy,
 * which matches each JSON key to the field of exactly that name. Any field whose key is absent or
 * JSON null keeps its initializer here, so these initial values are the screens' defaults. Int
 * fields take either a plain number or a "#rrggbb" string parsed into a colour int. Boolean fields
 * take true/false or a number, where nonzero means true. The list fields are replaced whole by
 * Gson, using each field's generic type.
 */
package com.solrovia.contrast.entity;

import android.graphics.Color;

import com.solrovia.contrast.utils.JsonFields;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The photographer's settings, pages and texts, as the server sends them. JSON keys equal the
 * field names; colours come as "#rrggbb" strings.
 */
public class PhotographerInfo {
    /**
     * Read with getLong, so a non-numeric value throws out of the JSON constructor.
     */
    public long id;
    public String name = "";
    public String logo = "";
    public String logowatermark = "";
    public String backgroundColor = "";
    public String applicationAbout = "";
    public String welcomeAlign = "";
    /**
     * Defaults to "en", so isEnglishVersion is true when the server sends no language key.
     */
    public String language = "en";
    public String usernamePrefix = "";
    public String basePathPrint = "";
    public String facebookReviewPageID = "";
    public String shareText = "";
    public String shareguestslist = "";
    public String smsTitleText = "";
    public String youtubeto = "";
    public String privacyPolicyTitle = "";
    public String extremepushKey = "";
    public String extremepushGoogleProjectNumber = "";
    public int isbussinessCard;
    /**
     * For these flags the server may send true/false or 1/0; any nonzero number gives true.
     */
    public boolean privacyPolicyShow;
    public boolean isExtremePush;
    public boolean isFirebase;

    /**
     * Colour ints: a value "#FF0000" becomes Color.parseColor's opaque red, -65536, and a plain
     * number is stored unchanged.
     */
    public int generalBackground = Color.WHITE;
    public int titleBackColor = Color.WHITE;
    public int titleFontColor = Color.BLACK;
    public int reviewListText = Color.DKGRAY;
    public int reviewListTextTime = Color.GRAY;
    public int reviewListTitles = Color.BLACK;
    public int scrollGalleryFont = Color.BLACK;

    /**
     * Gson builds each list from the JSON array using the field's element type. The new list
     * replaces the empty default rather than being appended to it.
     */
    public ArrayList<String> welcomImages = new ArrayList<>();
    public ArrayList<LinkInfo> links = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<FBImageInfo> facebookImages = new ArrayList<>();
    public ArrayList<AlbumStyleInfo> albumInfos = new ArrayList<>();

    /**
     * Key names must match these field names exactly, capital letters included, or the text stays
     * "".
     */
    public String TxtDefaultName = "", TxtDefaultPhone = "";
    public String txtAddToCart = "", txtAgree = "", txtAlbumStyle = "", txtAll = "", txtApply = "",
            txtAuthorizationAgreement = "", txtBuyPhoto = "", txtCancel = "", txtCheckout = "",
            txtDaysLeft = "", txtDontShowAgain = "", txtEmpty = "", txtFacebookReview = "",
            txtFavoritePhotos = "", txtFavoritesPhotoDesc = "", txtFinishSelection = "",
            txtGalleryCode = "", txtGoMenu = "", txtInsertGalleryCode = "", txtInvetationSettings = "",
            txtInvitation = "", txtInvitationTitle = "", txtInvite = "", txtInviteTitleSMS = "",
            txtInvited = "", txtIsLimitedToXPhotos = "", txtJoinBig = "", txtJoinTheGallery = "",
            txtJustAddedToCart = "", txtMyCorner = "", txtNotAccept = "", txtNotComing = "",
            txtNotNow = "", txtNotification = "", txtPhotoSelection = "", txtPhotographerAboutTitle = "",
            txtRemind = "", txtRemindTitleSMS = "", txtResponded = "", txtReviewFirstLine = "",
            txtReviewSecondLine = "", txtSave = "", txtSelectYMoreFavorites = "", txtSelected = "",
            txtSelectinNotFinished = "", txtShoppingCart = "", txtThanks = "", txtThanksTitleSMS = "",
            txtToInvite = "", txtToPrintPhone = "", txtTutorialWed = "", txtVideoWed = "", txtViews = "",
            txtWaitingResponse = "", txtWeddingGuests = "", txtWifiFastConnection = "", txtWrong = "",
            txtYesContinueSelecting = "", txtYesGoDesignAndFav = "", txtYouAreAlmostIn = "",
            txtYourName = "", txtaddguest = "", txtloginButton = "", txtmax = "", txtmin = "",
            txtphoto = "", txtphotographerButton = "", txtselectUpFrom = "", txtvideo = "";
    // The wedding guests' and invitation's screens.
    public String txtAdd = "", txtBrideParent = "", txtCerTime = "", txtCommingMaybe = "", txtCommingSure = "",
            txtCoupleNames = "", txtDateWed = "", txtDeleteGuest = "", txtEditTitle = "", txtGroomParents = "",
            txtImport = "", txtInvText = "", txtPlaceAddress = "", txtPlaceName = "", txtRecTime = "",
            txtSaveChanges = "", txtSendAll = "", txtWaitingForResponse = "";

    /**
     * Leaves every field at its initializer, which gives the same defaults as an empty JSON
     * object.
     */
    public PhotographerInfo() {
    }

    /**
     * Copies each key onto the field of the same name; keys with no field, and fields with no
     * key, are left alone.
     */
    public PhotographerInfo(JSONObject json) throws Exception {
        // Any value of the wrong type makes copy throw. The exception leaves this constructor, so
        // the caller never receives a partly filled object.
        JsonFields.copy(json, this);
    }

    public boolean isEnglishVersion() {
        // Compared without case, so "EN" and "En" also count as English.
        return "en".equalsIgnoreCase(language);
    }
}
