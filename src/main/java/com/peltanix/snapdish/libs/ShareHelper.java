/*
 * Sends one dish to a chosen social service or to the system share sheet. shareTo is the hub:
 * unless the dish has a short URL it does nothing. Otherwise it routes by SocialService to the
 * SharePost activity, an email or browser intent, the Kakao senders, LINE, Pinterest or the system
 * chooser, then records a tracking event. For the signed-in user's own dish, LINE and the chooser
 * path first get the image as a file through shareImageFile, which reuses an existing file or
 * downloads it and reports to a FileCallback. showShareDialog builds the menu that starts this
 * flow.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.SharePost;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.kakao.KakaoStoryLink;
import com.peltanix.snapdish.social.kakao.KakaoTalkLink;
import com.peltanix.snapdish.ui.adapter.IconTextAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ShareHelper {
    private final String tag = ShareHelper.class.getSimpleName();
    /**
     * Package-visible so callbacks such as LineShareCallback can report progress; it may be null,
     * and LineShareCallback checks before each use.
     */
    ActionCallback listener;
    /**
     * May be null. shareTo and the intent builders check it, but buildShareText and the Kakao
     * senders use it directly.
     */
    private Dish dish;

    public ShareHelper(Dish dish) {
        this.dish = dish;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * UNKNOWN falls through to the system chooser.
     */
    public void share(Activity activity){ this.shareTo(activity, SocialService.UNKNOWN); }

    /**
     * When the dish or its short URL is null, nothing happens, not even tracking.
     */
    public void shareTo(Activity activity, SocialService service){
        if(dish != null && dish.getShortUrl(true) != null){
            switch (service){
                case FACEBOOK:
                    // The three post services all open SharePost and differ only in the SHAREID
                    // extra.
                    Intent fi = buildSharePostIntent(activity);
                    fi.putExtra("com.peltanix.snapdish.SHAREID", "fb");
                    activity.startActivity(fi);
                    break;
                case TWITTER:
                    Intent ti = buildSharePostIntent(activity);
                    ti.putExtra("com.peltanix.snapdish.SHAREID", "tw");
                    activity.startActivity(ti);
                    break;
                case MIXI:
                    Intent mi = buildSharePostIntent(activity);
                    mi.putExtra("com.peltanix.snapdish.SHAREID", "mx");
                    activity.startActivity(mi);
                    break;
                case EMAIL:
                    Uri emailUri = Uri.parse("mailto:");
                    // When the account name is null, the subject falls back to the generic
                    // share_subject; otherwise the name is formatted into format_dish_photo.
                    String subject = (dish.getUser().getAccountName() != null) ? String.format(activity.getString(R.string.format_dish_photo), dish.getUser().getAccountName()) : activity.getString(R.string.share_subject);
                    String body = dish.getTitle() + "\n" + dish.getShortUrl(true);
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, emailUri);
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(emailIntent);
                    break;
                case BROWSER:
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dish.getShortUrl(true)));
                    activity.startActivity(webIntent);
                    break;
                case KAKAO:
                    this.shareToKakao(activity);
                    break;
                case LINE:
                    // The signed-in user's own dishes send the image file. Other dishes send the
                    // share text, with newlines replaced by spaces before it goes into the URI.
                    if(dish != null && dish.getUser().getId().equals(App.userId)){
                        // A fixed file under storage; shareImageFile sends it directly when it
                        // already exists.
                        File file = FileUtils.getStorageFile("SnapDish/shared.jpg");
                        this.shareImageFile(activity, file, new LineShareCallback(this, activity));
                    }else{
                        Intent lineIntent = new Intent(Intent.ACTION_VIEW);
                        lineIntent.setData(Uri.parse("line://msg/text/" + this.buildShareText(activity, false).replace("\n", " ")));
                        activity.startActivity(lineIntent);
                    }
                    break;
                case PINTEREST:
                    final com.pinterest.pinit.PinIt pinit = new com.pinterest.pinit.PinIt();
                    pinit.setImageUrl(ApiClient.generateUrl(ApiClient.UrlType.DETAIL_IMAGE, dish.getId(), "999"));
                    pinit.setUrl(dish.getShortUrl(true));
                    pinit.setDescription(dish.getTitle());
                    pinit.doPinIt(activity);
                    break;
                case UNKNOWN:
                default:
                    this.shareWithSystemChooser(activity);
                    break;
            }
            // Recorded for every service after the switch, with the service slug as the label.
            Tracking.trackEvent(activity, Tracking.TrackEventType.SOCIAL, "share", service.getSlug());
        }
    }

    /**
     * Branches on which Kakao apps are available. With both, a two-item dialog hands both links to
     * ShareChoiceListener. With only one, the share is sent straight to it. With neither, the same
     * two items are shown, but KakaoShareClickListener handles the choice.
     */
    private void shareToKakao(Activity activity){
        KakaoTalkLink kakaoTalk = KakaoTalkLink.getLink(activity);
        KakaoStoryLink kakaoStory = KakaoStoryLink.getLink(activity);
        boolean isAvailableTalk = kakaoTalk.isAvailable();
        boolean isAvailableStory = kakaoStory.isAvailable();

        if(isAvailableTalk && isAvailableStory){
            // both are available
            Integer[][] chooserItems = {
                    {R.drawable.ic_social_kakao_talk, R.string.social_kakao_talk},
                    {R.drawable.ic_social_kakao_story, R.string.social_kakao_story}
            };
            IconTextAdapter adapter = new IconTextAdapter<Integer[]>(activity, chooserItems);

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.select_service))
                    .setCancelable(true)
                    .setAdapter(adapter, new ShareChoiceListener(this, activity, kakaoTalk, kakaoStory))
                    .create();
            dialog.show();
        }else if(isAvailableTalk) {
            // only KakaoTalk is available
            this.shareWithKakaoTalk(activity, kakaoTalk);
        }else if(isAvailableStory) {
            // only KakaoStory is available
            this.shareWithKakaoStory(activity, kakaoStory);
        }else{
            // neither are available
            Integer[][] chooserItems = {
                    {R.drawable.ic_social_kakao_talk, R.string.social_kakao_talk},
                    {R.drawable.ic_social_kakao_story, R.string.social_kakao_story}
            };
            IconTextAdapter adapter = new IconTextAdapter<Integer[]>(activity, chooserItems);

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.select_service))
                    .setCancelable(true)
                    .setAdapter(adapter, new KakaoShareClickListener(this, activity))
                    .create();
            dialog.show();
        }
    }

    /**
     * Builds one entry for Android and one for iOS, each with an install link and a deep link
     * carrying the dish id. It then sends an app link whose message is the share text without the
     * sender's screen name.
     */
    void shareWithKakaoTalk(Activity activity, KakaoTalkLink kakaoTalk){
        final ArrayList<Map<String, String>> urlInfoList = new ArrayList<Map<String, String>>();

        final Map<String, String> androidInfo = new Hashtable<String, String>(1);
        androidInfo.put("os", "android");
        androidInfo.put("devicetype", "phone");
        androidInfo.put("installurl", "market://details?id=com.peltanix.snapdish");
        androidInfo.put("executeurl", "snapdish://detail?id=" + dish.getId());

        final Map<String, String> iosInfo = new Hashtable<String, String>(1);
        iosInfo.put("os", "ios");
        iosInfo.put("devicetype", "phone");
        iosInfo.put("installurl", "https://itunes.apple.com/app/snapdish/id439571223");
        iosInfo.put("executeurl", "snapdish:/detail?id=" + dish.getId());

        urlInfoList.add(androidInfo);
        urlInfoList.add(iosInfo);
        kakaoTalk.sendAppLink(activity, dish.getShortUrl(true), this.buildShareText(activity, false), "com.peltanix.snapdish", "4.0.1", activity.getString(R.string.snapdish_app_name), "UTF-8", urlInfoList);
    }

    /**
     * Unlike the KakaoTalk path, the post text includes the sender's own screen name.
     */
    void shareWithKakaoStory(Activity activity, KakaoStoryLink kakaoStory){
        kakaoStory.sendPost(activity, this.buildShareText(activity, true),"com.peltanix.snapdish", "4.0.1", activity.getString(R.string.snapdish_app_name), "UTF-8", null);
    }

    /**
     * A plain-text ACTION_SEND intent; without a dish it carries only the subject.
     */
    Intent buildShareIntent(Context context, boolean addMyScreenName){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");

        if(dish != null){
            i.putExtra(Intent.EXTRA_TEXT, this.buildShareText(context, addMyScreenName));
        }
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
        return i;
    }

    /**
     * Needs a non-null dish with a user. The text is the dish_by_user line, a blank line, the
     * short URL and, when asked, a line naming App.screenName. A null title falls back to the
     * dishes string.
     */
    private String buildShareText(Context context, boolean addMyScreenName){
        String title = (dish.getTitle() != null) ? dish.getTitle() : context.getString(R.string.dishes);
        StringBuilder text = new StringBuilder(context.getString(R.string.dish_by_user, title, dish.getUser().getAccountName()));
        text.append("\n\n");
        text.append(dish.getShortUrl(true));
        if (addMyScreenName) {
            text.append("\n\n(" + context.getString(R.string.my_username_is_1, App.screenName) + ")");
        }
        return text.toString();
    }

    /**
     * Without a dish, the intent opens SharePost with no extras.
     */
    private Intent buildSharePostIntent(Activity activity){
        Intent in=new Intent(activity, SharePost.class);
        if(dish != null){
            in.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
            in.putExtra("com.peltanix.snapdish.DISHNAME", dish.getTitle());
            in.putExtra("com.peltanix.snapdish.USERNM", dish.getUser().getAccountName());
            in.putExtra("com.peltanix.snapdish.URL", dish.getShortUrl(true));
        }
        return in;
    }

    /**
     * This app's own package is left out of the chooser. For the signed-in user's own dish, the
     * image is cached under share_tmp by dish id and ShareFileCallback finishes the share with it.
     * Otherwise only the text intent is offered.
     */
    private void shareWithSystemChooser(Activity activity) {
        String[] activitiesToExclude = {"com.peltanix.snapdish"};
        if(dish != null) {
            Intent i = buildShareIntent(activity, true);
            if (dish.getUser()!=null && App.userId.equals(dish.getUser().getId())){
                File file = FileUtils.getCacheFile("share_tmp/" + dish.getId() + ".jpg");
                this.shareImageFile(activity, file, new ShareFileCallback(this, i, activity, activitiesToExclude));
            } else {
                Intent chooserIntent = Utils.createShareChooser(activity, activity.getString(R.string.share), i, activitiesToExclude);
                activity.startActivity(chooserIntent);
            }
        }
    }

    /**
     * When the file exists, the callback completes at once on the calling thread. Otherwise
     * share_tmp is wiped, so at most the newest cached share image stays there. The image is then
     * loaded asynchronously, and ShareImageLoadListener receives the callback and the target file.
     */
    private void shareImageFile(final Activity activity, final File file, final FileCallback callback){
        if(file.exists()){
            callback.onComplete(file);
        }else{
            FileUtils.clearCache("share_tmp");
            String largeUrl = ApiClient.generateUrl(ApiClient.UrlType.DETAIL_IMAGE, dish.getId());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(largeUrl, new ShareImageLoadListener(this, callback, file));
        }
    }

    /**
     * Each optional entry is inserted at index 3, so the last one added ends up first: with all
     * three present, the order from index 3 is Kakao, LINE, Pinterest. The base list must hold at
     * least three items, or add(3, ...) throws. Icon ids are stored as strings because each item
     * is a String array.
     */
    public static void showShareDialog(final Activity activity, final Dish dish) {
        List<String[]> chooserItems = new ShareOptionsList(activity);
        if(com.pinterest.pinit.PinIt.meetsRequirements()) chooserItems.add( 3, new String[]{String.valueOf(R.drawable.ic_social_pinterest), activity.getString(R.string.post_to_service, SocialService.PINTEREST.getTitle())});
        if(Utils.isPackageInstalled("jp.naver.line.android")) chooserItems.add( 3, new String[]{String.valueOf(R.drawable.ic_social_line), activity.getString(R.string.post_to_service, SocialService.LINE.getTitle())});
        if(Utils.isPackageInstalled("com.kakao.talk") || Utils.isPackageInstalled("com.kakao.story")) chooserItems.add( 3, new String[]{String.valueOf(R.drawable.ic_social_kakao_talk), activity.getString(R.string.post_to_service, SocialService.KAKAO.getTitle())});

        ShareHelper shareHelper= new ShareHelper(dish);
        // A single ShareHelper and listener serve every option picked from this dialog.
        shareHelper.setListener(new ActivityShareStatusListener(activity));

        IconTextAdapter adapter = new IconTextAdapter<String[]>(activity, chooserItems);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(null)
                .setCancelable(true)
                .setNeutralButton(activity.getResources().getString(android.R.string.cancel), null)
                .setAdapter(adapter, new ShareOptionListener(adapter, activity, dish, shareHelper))
                .create();
        dialog.show();
    }

}
