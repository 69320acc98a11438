/*
 * Gives each binding variable name its own int id, from 0 to 17.
 */
package ru.quadaro.likeme;

/** Binding variable ids, with the numbers DataBinderMapperImpl's BR lookup and its callers use. */
public class BR {
    /**
     * 0 is the field id an observable field reports on change; LikesBindingImpl's field callbacks
     * react only to it.
     */
    public static final int _all = 0;
    public static final int vmSettings = 1;
    public static final int vmEarnPointsFollow = 2;
    public static final int code = 3;
    public static final int vmMediaDetails = 4;
    public static final int vmCreateTask = 5;
    public static final int vmMyFineFollower = 6;
    public static final int vmEarnPointsEmpty = 7;
    public static final int vmMyTask = 8;
    public static final int vmRewardedVideos = 9;
    public static final int vmBuyPointsItem = 10;
    public static final int vmMediaItem = 11;
    /**
     * The only id LikesBindingImpl.setVariable accepts, and it casts the value to LikesViewModel.
     */
    public static final int vmEarnPoints = 12;
    public static final int vmInstaUserSearch = 13;
    public static final int vmReferrerCode = 14;
    public static final int vmGridMediaItem = 15;
    public static final int vmMyFine = 16;
    public static final int vmMyTaskFollowers = 17;
}
