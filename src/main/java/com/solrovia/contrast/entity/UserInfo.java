package com.solrovia.contrast.entity;

import android.util.SparseArray;

import com.solrovia.contrast.utils.JsonFields;
import com.solrovia.contrast.utils.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The client logged in to their gallery, as the server's login answer gives it. JSON keys equal
 * the field names. A photo is a pair (folder index, file index) into images.
 */
public class UserInfo {
    public long id;
    public String GUID = "";
    public String baseUrl = "";

    public int isProofing, isLimited, isGuest, showStore, showImageName, showTheme, doneGallery;
    public int quickAlbumButtonMin, quickAlbumButtonMax, remindImageCount, numberOfImagesQuickAlbum;
    public int nextAlbumKeyProof, favoriteToSelect, daysLeft, views;
    public boolean allowDownloadImage, disableShare, disableShareOnProofing, disableShowStoreProofing;
    public boolean quickAlbumEnable, featureMoodBoardEnable, featureNormalSelectionEnable, featureQuickAlbumEnable;
    public boolean alreadyShownWelcomeProofingScreen;

    public String addStoreToWhatsapp = "", shareText = "", facebookAlbumKey = "";
    public String smsInvite = "", smsRemind = "", smsThanks = "", invLink = "";
    public String invCoupleName = "", dateWed = "", invText = "", invPlace = "", invAddress = "",
            invCerTime = "", invRecTime = "", invBrideParent = "", invGroomParent = "", invUserPicUrl = "";
    public String albumCoverTitle = "", dateOnCover = "";
    public String txtSelectedXOfY = "", txtPhotoSelected = "", txtSelectThePhoto = "", txtGotIT = "",
            txtYouReachedTheMaxNumberSelected = "", txtSorry = "", txtForchangingYourPreferredPhoto = "",
            txtFailedDownload = "", txtShareSubject = "", txtCurrencyUser = "", txtEditTextForAlbumCover = "",
            txtEditDateOnCover = "", txtEditNameOnCover = "", txtHorizontal = "", txtVertical = "",
            txtIWantToChangeSomething = "", txtStart = "", txtStartingNewSelection = "",
            txtWelcomeDesc = "", txtWelcomeHaveAGood = "", txtWelcomePerson = "",
            txtWelcomeSelectPhotosFor = "", txtWelcomeToYourGallery = "",
            txtWhichProductSelectionDoYouWantToChange = "", txtYouHaveToSelectYYPhotosFortTheProduct = "";

    /** The gallery's folders, each with the URLs of its photos. */
    public ArrayList<FolderInfo> images = new ArrayList<>();
    /** Folders whose photos may not be shared, by title. */
    public ArrayList<String> noShareFolders = new ArrayList<>();
    public ArrayList<String> filesInQuickAlbum = new ArrayList<>();
    public ArrayList<Pair<Integer, Integer>> favouriteImages = new ArrayList<>();
    /** The photos the client chose in the gallery to share together. */
    public ArrayList<Pair<Integer, Integer>> sharingImages = new ArrayList<>();
    public ArrayList<ProductInfo> products = new ArrayList<>();
    /** The designs offered for the design album. */
    public ArrayList<MoodboardInfo> moodboards = new ArrayList<>();
    /** Each photo by the hash code of its URL. */
    public SparseArray<Pair<Integer, Integer>> photoMap = new SparseArray<>();

    public UserInfo() {
    }

    /**
     * Copies each key onto the field of the same name (flags may come as 0/1 or true/false), then
     * indexes the photos and reads the products' selections against them, and the designs.
     */
    public UserInfo(JSONObject json) throws Exception {
        JsonFields.copy(json, this, "products", "moodboards");
        for (int folder = 0; folder < images.size(); folder++)
            for (int file = 0; file < images.get(folder).files.size(); file++)
                photoMap.put(images.get(folder).files.get(file).hashCode(), Pair.create(folder, file));
        JSONArray jsonProducts = json.optJSONArray("products");
        for (int i = 0; jsonProducts != null && i < jsonProducts.length(); i++)
            products.add(new ProductInfo(jsonProducts.getJSONObject(i), baseUrl, photoMap));
        JSONArray jsonMoodboards = json.optJSONArray("moodboards");
        for (int i = 0; jsonMoodboards != null && i < jsonMoodboards.length(); i++)
            moodboards.add(new MoodboardInfo(jsonMoodboards.getJSONObject(i)));
    }

    public boolean isLogined() {
        return id > 0;
    }

    public boolean isProofing() {
        return isProofing == 1;
    }

    public boolean isLimited() {
        return isLimited == 1;
    }

    public boolean isGuest() {
        return isGuest == 1;
    }

    public boolean hasFinishedSelection() {
        return doneGallery == 1;
    }

    public void setDoneGallery(boolean done) {
        doneGallery = done ? 1 : 0;
    }

    public boolean isFeatureMoodBoardEnable() {
        return featureMoodBoardEnable;
    }

    public boolean isFeatureNormalSelectionEnable() {
        return featureNormalSelectionEnable;
    }

    public boolean isFeatureQuickAlbumEnable() {
        return featureQuickAlbumEnable;
    }

    /**
     * The product being proofed now (the one with the id nextAlbumKeyProof), or null when the
     * gallery is not for proofing or no product is left.
     */
    public ProductInfo ProofingProduct() {
        return isProofing() ? getNextProofingProduct(nextAlbumKeyProof) : null;
    }

    public ProductInfo getNextProofingProduct(int albumKey) {
        for (ProductInfo product : products)
            if (product.id == albumKey)
                return product;
        return null;
    }

    /** The star of the product being proofed. */
    public boolean showProofingSelectionUI() {
        return ProofingProduct() != null && !hasFinishedSelection();
    }

    /** A button per product, for a gallery that is not for proofing. */
    public boolean showOldSelectionUI() {
        return !isProofing() && !products.isEmpty() && !hasFinishedSelection();
    }

    /** The product being proofed has its number of photos. */
    public boolean isAbleToFinishSelection() {
        ProductInfo product = ProofingProduct();
        return product != null && product.images.size() >= product.limit;
    }

    /** The main product has its number of photos. */
    public boolean isAbleToGoToDesignAlbumScreen() {
        for (ProductInfo product : products)
            if (product.isMainProduct)
                return product.images.size() >= product.limit;
        return false;
    }

    public boolean isAbleToCreateDesignAlbum() {
        return favouriteImages.size() >= favoriteToSelect;
    }

    /** True when the folder of this title is one whose photos may not be shared. */
    public boolean isHideFolderItem(String title) {
        return noShareFolders.contains(title);
    }

    /** False when any part of the path (a photo's path or its folder's URL) is a no-share folder. */
    public boolean isShowImage(String path) {
        for (String part : path.split("/"))
            if (noShareFolders.contains(part))
                return false;
        return true;
    }

    public String getfacebookAlbumKey() {
        return facebookAlbumKey;
    }

    public void setfacebookAlbumKey(String key) {
        facebookAlbumKey = key;
    }
}
