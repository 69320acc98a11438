/*
 * Maps data binding layout resource ids to the binding classes that wrap each inflated root view.
 * getDataBinder first turns a layout id into a local code through INTERNAL_LAYOUT_ID_LOOKUP, then
 * checks the root's tag against the expected "layout/<name>_0" string, and only then builds the
 * binding. getLayoutId runs the reverse path from tag string back to resource id, and
 * convertBrIdToString turns binding variable ids into names. A lookup that finds nothing gives
 * null or 0 rather than failing, and collectDependencies hands back the base adapters mapper as a
 * further mapper.
 */
package ru.quadaro.likeme;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.quadaro.likeme.binding2.BuyPointsItemBindingImpl;
import ru.quadaro.likeme.binding2.EarnPointsBindingImpl;
import ru.quadaro.likeme.binding2.MediaPreviewBindingImpl;
import ru.quadaro.likeme.binding2.MediaItemBindingImpl;
import ru.quadaro.likeme.binding2.MediaDetailsBindingImpl;
import ru.quadaro.likeme.binding2.FollowersBindingImpl;
import ru.quadaro.likeme.binding2.LikesBindingImpl;
import ru.quadaro.likeme.binding2.EnterCodeBinding;
import ru.quadaro.likeme.binding2.RewardedVideoItemBinding;
import ru.quadaro.likeme.binding2.SettingsItemBinding;
import ru.quadaro.likeme.binding2.SearchResultItemBinding;
import ru.quadaro.likeme.binding2.FineCardContentBinding;
import ru.quadaro.likeme.binding2.FineFollowersItemBinding;
import ru.quadaro.likeme.binding2.TaskFollowersItemBinding;
import ru.quadaro.likeme.binding2.LikeItemBindingImpl;
import ru.quadaro.likeme.binding2.LikeItemBindingLegacyImpl;
import ru.quadaro.likeme.binding2.TaskCreateBindingImpl;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 means the
   * layout is not one of these. Each code must stay unique and have its own case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYCREATETASK = 1;

  private static final int LAYOUT_ACTIVITYMEDIADETAILS = 2;

  private static final int LAYOUT_FRAGMENTEARNPOINTSFOLLOW = 3;

  private static final int LAYOUT_FRAGMENTEARNPOINTSLIKES = 4;

  private static final int LAYOUT_FRAGMENTENTERREFERRERCODE = 5;

  private static final int LAYOUT_FRAGMENTREWARDEDVIDEOS = 6;

  private static final int LAYOUT_FRAGMENTSETTINGS = 7;

  private static final int LAYOUT_LIINSTAUSERSEARCH = 8;

  private static final int LAYOUT_LIMYFINE = 9;

  private static final int LAYOUT_LIMYFINEFOLLOWER = 10;

  private static final int LAYOUT_LIMYTASKFOLLOWERS = 11;

  private static final int LAYOUT_LIMYTASKLIKES = 12;

  private static final int LAYOUT_MYTASKFOLLOWERS = 13;

  private static final int LAYOUT_VIEWBUYPOINTSLI = 14;

  private static final int LAYOUT_VIEWEARNPOINTSTASKSEMPTY = 15;

  private static final int LAYOUT_VIEWMYMEDIAGI = 16;

  private static final int LAYOUT_VIEWMYMEDIALI = 17;

  /**
   * Keys are R.layout ids and values are the local codes above, one entry for each of the 17
   * layouts. Adding a layout needs an entry here, a constant, a switch case and a tag in
   * InnerLayoutIdLookup; without the entry or the case, getDataBinder returns null for it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_task, LAYOUT_ACTIVITYCREATETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_media_details, LAYOUT_ACTIVITYMEDIADETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_earn_points_follow, LAYOUT_FRAGMENTEARNPOINTSFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_earn_points_likes, LAYOUT_FRAGMENTEARNPOINTSLIKES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_enter_referrer_code, LAYOUT_FRAGMENTENTERREFERRERCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rewarded_videos, LAYOUT_FRAGMENTREWARDEDVIDEOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.li_insta_user_search, LAYOUT_LIINSTAUSERSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.li_my_fine, LAYOUT_LIMYFINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.li_my_fine_follower, LAYOUT_LIMYFINEFOLLOWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.li_my_task_followers, LAYOUT_LIMYTASKFOLLOWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.li_my_task_likes, LAYOUT_LIMYTASKLIKES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_task_followers, LAYOUT_MYTASKFOLLOWERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_buy_points_li, LAYOUT_VIEWBUYPOINTSLI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_earn_points_tasks_empty, LAYOUT_VIEWEARNPOINTSTASKSEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_my_media_gi, LAYOUT_VIEWMYMEDIAGI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_my_media_li, LAYOUT_VIEWMYMEDIALI);
  }

  /**
   * Binds a layout with one root view. A layout unknown here gives null, an untagged view gives a
   * RuntimeException, and a tag that doesn't match gives an IllegalArgumentException; otherwise
   * the result is a new binding over the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.li_my_fine gives 9, while an id this table lacks gives the default 0 and
    // goes straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so untagged views of other
      // layouts never throw.
      final Object tag = view.getTag();
      // Without this check a null tag would fail the equals below and surface as the less specific
      // IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCREATETASK: {
          // Each case accepts only the exact tag for its layout, ending in _0; these are the same
          // strings InnerLayoutIdLookup maps back to ids. Calling equals on the literal keeps the
          // comparison free of a null receiver.
          if("layout/activity_create_task_0".equals(tag)) {
            return new TaskCreateBindingImpl(component, view);
          }
          // The message quotes the tag received. For example, a view tagged "layout/li_my_fine_0"
          // arriving under activity_create_task's id ends up here.
          throw new IllegalArgumentException("The tag for activity_create_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEDIADETAILS: {
          if("layout/activity_media_details_0".equals(tag)) {
            return new MediaDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_media_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEARNPOINTSFOLLOW: {
          if("layout/fragment_earn_points_follow_0".equals(tag)) {
            return new FollowersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earn_points_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEARNPOINTSLIKES: {
          if("layout/fragment_earn_points_likes_0".equals(tag)) {
            return new LikesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_earn_points_likes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTENTERREFERRERCODE: {
          if("layout/fragment_enter_referrer_code_0".equals(tag)) {
            return new EnterCodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_enter_referrer_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREWARDEDVIDEOS: {
          if("layout/fragment_rewarded_videos_0".equals(tag)) {
            return new RewardedVideoItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_rewarded_videos is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if("layout/fragment_settings_0".equals(tag)) {
            return new SettingsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_LIINSTAUSERSEARCH: {
          if("layout/li_insta_user_search_0".equals(tag)) {
            return new SearchResultItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for li_insta_user_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LIMYFINE: {
          if("layout/li_my_fine_0".equals(tag)) {
            return new FineCardContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for li_my_fine is invalid. Received: " + tag);
        }
        case  LAYOUT_LIMYFINEFOLLOWER: {
          if("layout/li_my_fine_follower_0".equals(tag)) {
            return new FineFollowersItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for li_my_fine_follower is invalid. Received: " + tag);
        }
        case  LAYOUT_LIMYTASKFOLLOWERS: {
          if("layout/li_my_task_followers_0".equals(tag)) {
            return new TaskFollowersItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for li_my_task_followers is invalid. Received: " + tag);
        }
        case  LAYOUT_LIMYTASKLIKES: {
          if("layout/li_my_task_likes_0".equals(tag)) {
            return new LikeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for li_my_task_likes is invalid. Received: " + tag);
        }
        case  LAYOUT_MYTASKFOLLOWERS: {
          if("layout/my_task_followers_0".equals(tag)) {
            // my_task_followers is bound with LikeItemBindingLegacyImpl. The separate layout
            // li_my_task_followers, code 11, uses TaskFollowersItemBinding instead.
            return new LikeItemBindingLegacyImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_task_followers is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBUYPOINTSLI: {
          if("layout/view_buy_points_li_0".equals(tag)) {
            return new BuyPointsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_buy_points_li is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWEARNPOINTSTASKSEMPTY: {
          if("layout/view_earn_points_tasks_empty_0".equals(tag)) {
            return new EarnPointsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_earn_points_tasks_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMYMEDIAGI: {
          if("layout/view_my_media_gi_0".equals(tag)) {
            return new MediaPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_my_media_gi is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMYMEDIALI: {
          if("layout/view_my_media_li_0".equals(tag)) {
            return new MediaItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_my_media_li is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id missing from INTERNAL_LAYOUT_ID_LOOKUP, and for a code that has no
    // case.
    return null;
  }

  /**
   * Variant for a binding over several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so every call that gets past the tag check returns null. A known
      // layout whose first root has no tag still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: "layout/li_my_fine_0" gives R.layout.li_my_fine, and a null or
   * unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // First use here loads InnerLayoutIdLookup, which builds its map at that moment.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Tests for null before unboxing, since an absent key returns null and unboxing it would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Example: 5 gives "vmCreateTask". An id with no entry gives null, as SparseArray.get does for
    // a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding one base adapters mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class: Java initializes it, and so fills its table, only when
   * convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      // Id 0 is named "_all"; ids 1 to 17 are the variable names the layouts use.
      sKeys.put(0, "_all");
      sKeys.put(1, "vmSettings");
      sKeys.put(2, "vmEarnPointsFollow");
      sKeys.put(3, "code");
      sKeys.put(4, "vmMediaDetails");
      sKeys.put(5, "vmCreateTask");
      sKeys.put(6, "vmMyFineFollower");
      sKeys.put(7, "vmEarnPointsEmpty");
      sKeys.put(8, "vmMyTask");
      sKeys.put(9, "vmRewardedVideos");
      sKeys.put(10, "vmBuyPointsItem");
      sKeys.put(11, "vmMediaItem");
      sKeys.put(12, "vmEarnPoints");
      sKeys.put(13, "vmInstaUserSearch");
      sKeys.put(14, "vmReferrerCode");
      sKeys.put(15, "vmGridMediaItem");
      sKeys.put(16, "vmMyFine");
      sKeys.put(17, "vmMyTaskFollowers");
    }
  }

  /**
   * Uses the same lazy holder pattern and is read only by getLayoutId. Each key must equal the tag
   * literal in the matching getDataBinder case, or mapping a tag to an id and back will disagree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(17);

    static {
      sKeys.put("layout/activity_create_task_0", R.layout.activity_create_task);
      sKeys.put("layout/activity_media_details_0", R.layout.activity_media_details);
      sKeys.put("layout/fragment_earn_points_follow_0", R.layout.fragment_earn_points_follow);
      sKeys.put("layout/fragment_earn_points_likes_0", R.layout.fragment_earn_points_likes);
      sKeys.put("layout/fragment_enter_referrer_code_0", R.layout.fragment_enter_referrer_code);
      sKeys.put("layout/fragment_rewarded_videos_0", R.layout.fragment_rewarded_videos);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/li_insta_user_search_0", R.layout.li_insta_user_search);
      sKeys.put("layout/li_my_fine_0", R.layout.li_my_fine);
      sKeys.put("layout/li_my_fine_follower_0", R.layout.li_my_fine_follower);
      sKeys.put("layout/li_my_task_followers_0", R.layout.li_my_task_followers);
      sKeys.put("layout/li_my_task_likes_0", R.layout.li_my_task_likes);
      sKeys.put("layout/my_task_followers_0", R.layout.my_task_followers);
      sKeys.put("layout/view_buy_points_li_0", R.layout.view_buy_points_li);
      sKeys.put("layout/view_earn_points_tasks_empty_0", R.layout.view_earn_points_tasks_empty);
      sKeys.put("layout/view_my_media_gi_0", R.layout.view_my_media_gi);
      sKeys.put("layout/view_my_media_li_0", R.layout.view_my_media_li);
    }
  }
}
