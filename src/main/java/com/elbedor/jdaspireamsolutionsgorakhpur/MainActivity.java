/*
 * Hosts the store's web app in a WebView that is built 500 ms after launch, with a splash image
 * shown until the first page passes 70% progress. Every load goes through
 * checkInternetAndLoadWebview. When offline it opens NoInternetActivity, and onActivityResult
 * reads that activity's answer to retry, exit or redirect. Page JavaScript reaches native code
 * through the bridge objects registered in initializeWebview. Native code answers by loading
 * "javascript:" URLs, as the back button does through webViewGoBack. Static fields such as act,
 * webView and loadUrl let static helpers and other classes reach the most recently created
 * instance, and they stay null or at their defaults until onCreate and initializeWebview set them.
 */
package com.elbedor.jdaspireamsolutionsgorakhpur;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.utills;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imageUpload.myActivityResults;
import com.jdMessaging.HTTPRequest;
import com.justdialpayui.DBHelper;
import com.justdialpayui.MyJavaScriptInterface;
import com.shared.sharedFiles;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class MainActivity extends Activity {

    /**
     * storeId and supplierId tag crash reports, and storeId is part of loadUrl and keys the
     * domain-list fetch and the APP_INDEXING redirect.
     */
    public static String storeId = "aspireamsolutionsgorakhpur";
    public static String supplierId = "61843631";
    public static String deviceToken;

    public static String domainName = "https://www.shop-platform.example";
    /**
     * Start page: changeWebView replaces it, and initializeWebview loads it unless a notification
     * URL is pending.
     */
    public static String loadUrl = domainName + "/marketplace/static/php/web/common_api.php?action=appRedirect&storeId=" + storeId + "&isLogin=1&appType=Android";

    FrameLayout actMainRootObj;
    LinearLayout circularLoaderLayout;

    /**
     * Set in onCreate and cast back to MainActivity by the static methods, so they act on
     * whichever instance was created last.
     */
    public static Activity act;
    /**
     * Created in initializeWebview and dismissed whenever any page finishes loading.
     */
    public static ProgressDialog paymentWaitDialog;
    public static DBHelper mydb;
    /**
     * Consumed once in onResume: it is reset before javaFnCall runs, so a later resume does not
     * repeat the call.
     */
    public static boolean paymentsuccesful;

    /**
     * Callback for the array-based chooser; mUploadMessage below serves the single-Uri
     * openFileChooser overloads, and both are handed to myActivityResults.
     */
    private ValueCallback<Uri[]> mUploadMessages;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the image chooser, also passed in the cancel result that openImageChooser's
     * catch block sends.
     */
    public static final int FILECHOOSER_RESULTCODE = 1007;
    public static final int CREDENTIAL_PICKER_REQUEST = 1008;
    private SMSBroadcastReceiver smsReceiver;
    /**
     * True while NoInternetActivity is showing, so shouldInterceptRequest does not launch it again
     * for every request; cleared when a load goes ahead online.
     */
    private boolean activityBackground = false;

    public static WebView webView;
    public static boolean readSMS = false;
    public static checkAllPermissions permissionsCheck = new checkAllPermissions();
    private CookieManager cookieManager;

    ImageView splash;

    /**
     * Null means not yet loaded: each online load asks HTTPRequest for it while it stays null.
     */
    public static List<String> domainList = null;

    /**
     * Set by onNotificationClick; if set when initializeWebview runs, it is loaded instead of
     * loadUrl and then cleared.
     */
    public static String notificationUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // act is set before anything is scheduled below, because the delayed runnable reaches the
        // WebView setup through it.
        act=this;
        setCrashlytics();

        actMainRootObj = findViewById(R.id.root_ele_act_main);
        splash = findViewById(R.id.splashImageView);
        circularLoaderLayout = findViewById(R.id.circular_loader_layout);

        // Registers the context with no WebView or database yet; initializeWebview repeats the
        // call once both exist.
        sharedFiles.setApplicationContextVariables(MainActivity.this, null, null);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stored as decimal "r,g,b", e.g. "255,87,34" gives Color.rgb(255, 87, 34); an empty
            // value keeps the window's colour, and a non-empty value needs three integer parts or
            // parsing throws.
            String color = utills.getSharedPref("statusbarcolor");
            if(!color.equals("")) {

                String[] arrColor = color.split(",");

                Window window = getWindow();
                int red = Integer.parseInt(arrColor[0]);
                int green = Integer.parseInt(arrColor[1]);
                int blue = Integer.parseInt(arrColor[2]);

                window.setStatusBarColor(Color.rgb(red, green, blue));
            }
        }

        // The splash bitmap is decoded off the UI thread, and only when a network is available.
        if(utills.isNetworkAvailable(getApplicationContext())) {
            new loadSplashAsync().execute();
        }

        // After 3 s, if the page has not yet passed 70% progress, the spinner joins the splash;
        // hideSplashScreenAndShowWebview hides both.
        new Handler().postDelayed( new Runnable() {
            public void run() {
                if (splash.getVisibility() == View.VISIBLE) {
                    circularLoaderLayout.setVisibility(View.VISIBLE);
                }
            }
        },3000);

        // getIntent() passes the launch intent, so a deep link in it is handled by the onNewIntent
        // call at the end of initializeWebview.
        new Handler().postDelayed( new Runnable() {
            public void run() {
                ((MainActivity)MainActivity.act).initializeWebview(getIntent());
            }
        },500);
    }

    /**
     * Attaches the store identity and start URL to every crash report as custom keys.
     */
    private void setCrashlytics(){
        FirebaseCrashlytics.getInstance().setCustomKey("storeId", storeId);
        FirebaseCrashlytics.getInstance().setCustomKey("supplierId", supplierId);
        FirebaseCrashlytics.getInstance().setCustomKey("domainName", domainName);
        FirebaseCrashlytics.getInstance().setCustomKey("loadUrl", loadUrl);
    }

    /**
     * Decodes the splash drawable in doInBackground and sets it in onPostExecute, which runs on
     * the UI thread.
     */
    class loadSplashAsync extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            return BitmapFactory.decodeResource(getResources(), R.drawable.screen, bitmapOptions);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            splash.setImageBitmap(bitmap);
        }
    }

    /**
     * Request code that onActivityResult uses to route NoInternetActivity's answer to
     * onRcvDataFromNoInternet.
     */
    private static Integer INTERNET_AVAILABLE = 100;
    public void loadNoInternetAvail(String url, String action){
        // Url and action travel to NoInternetActivity and come back unchanged, so the interrupted
        // load can be resumed.
        activityBackground = true;
        Intent it = new Intent(getApplicationContext(), NoInternetActivity.class);
        it.putExtra("loadUrl", url);
        it.putExtra("action", action);

        startActivityForResult(it, INTERNET_AVAILABLE);
    }

    /**
     * Needs webView to exist, since the online branch loads into it. The action, e.g.
     * "APP_INDEXING", survives an offline round trip and picks the path in
     * onRcvDataFromNoInternet.
     */
    public void checkInternetAndLoadWebview(String url, String actionPerformed){
        // check for internet
        if(!utills.isNetworkAvailable(getApplicationContext())) {
            loadNoInternetAvail(url, actionPerformed);
        }else{
            activityBackground = false;
            if(domainList == null && storeId != null){
                HTTPRequest.fetchDomainList(storeId);
            }
            webView.loadUrl(url);
        }
    }

    /**
     * Both OK and cancelling close this activity, so a page load error ends the screen.
     */
    public void connectionErrorAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.dialog_light).create();
        alertDialog.setTitle("No Internet Error"); //Set Alert dialog title here
        alertDialog.setMessage("Please check Network Connectivity"); //Message here

        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Uri url= intent.getData();
        // only the store's own pages are opened, with the app's interfaces
        if(url!= null && !isExternalOrNot(url.toString()))
        {
            // The splash and spinner come back so the new page replaces them once it passes 70%
            // progress.
            splash.setVisibility(View.VISIBLE);
            circularLoaderLayout.setVisibility(View.VISIBLE);

            checkInternetAndLoadWebview(url.toString(), "APP_INDEXING");
        }
    }

    public static void changeWebView(String url) {

        // The URL is stored even before the WebView exists, so initializeWebview loads it when it
        // runs.
        loadUrl = url;

        // load only once the webview has been initialized
        if(webView != null){
            ((MainActivity)act).checkInternetAndLoadWebview(url, "");
        }

        System.out.println("*******************changeWebView called****************="+loadUrl);
    }

    public void onNotificationClick(String url){
        notificationUrl = url;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        permissionsCheck.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {

        // Below Android O the screen is locked to portrait again, as initializeWebview does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Does not call super: the page is asked, through jdInterface, whether it defines
        // onBackButtonClick, and webViewGoBack acts on such a flag.
        webView.loadUrl("javascript:jdInterface.checkBackExists(typeof onBackButtonClick)");
    }

    public static void webViewGoBack(boolean backDefined) {
        // Posted to the UI thread because WebView methods must run there.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a page handler, Back walks the WebView history and finishes the activity
                // when there is none; with one, the page's onBackButtonClick handles it.
                if(!backDefined) {

                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        act.finish();
                    }
                }
                else
                {
                    webView.loadUrl("javascript:onBackButtonClick();");
                }
            }
        });
    }

    /** False for domainName's host and the hosts in domainList (while it is not loaded, domainName's alone). */
    static boolean isExternalOrNot(String url){
        String host = Uri.parse(url).getHost();
        // E.g. a URL on domainName's host gives false; a URL with no host, such as "tel:123",
        // gives true because domainList cannot contain null until it is loaded.
        if(Uri.parse(domainName).getHost().equals(host))
            return false;
        return domainList == null || !domainList.contains(host);
    }

    /**
     * Expects the result intent set by NoInternetActivity. Its retry path carries the original url
     * and action, and its back path carries only "EXIT_APP".
     */
    public void onRcvDataFromNoInternet(Intent data){
        String action = data.getStringExtra("action");
        String url = data.getStringExtra("url");

        // An empty or missing URL falls back to the site root.
        if(url == null || url.isEmpty()){
            url = domainName;
        }
        // process the data and act accordingly
        if("EXIT_APP".equals(action)){
            finish();
        }
        else if("APP_INDEXING".equals(action)){
            HTTPRequest.redirectWebViewAsync(storeId, url);
        }
        else{
            // Goes back through the network gate, so a dropped connection shows NoInternetActivity
            // again.
            checkInternetAndLoadWebview(url, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, this one included, is also passed to myActivityResults below.
        if(requestCode == INTERNET_AVAILABLE){
            onRcvDataFromNoInternet(data);
        }
        // camera/file upload functionality
        myActivityResults results = new myActivityResults();
        // A new handler per result, given the upload callbacks current at that moment.
        results.initailize(this, this, mUploadMessage, mUploadMessages);
        results.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(paymentsuccesful){
            paymentsuccesful=false;
            MyJavaScriptInterface.javaFnCall();
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered or is null, and the catch
        // lets onDestroy continue to super.
        sharedFiles.destroyListeners();
        try{
            unregisterReceiver(this.smsReceiver);
        }catch (Exception ex){

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists cookies when the screen is left: flush on Lollipop and later, and
        // CookieSyncManager before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        }else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public static Activity getActivity() {
        return act;
    }

    public static void hideSplashScreenAndShowWebview(){
        MainActivity mainActObj = (MainActivity) act;
        // Acts only while the splash is visible, so repeated progress callbacks do nothing after
        // the first.
        if(mainActObj.splash.getVisibility() == View.VISIBLE) {
            mainActObj.circularLoaderLayout.setVisibility(View.GONE);
            mainActObj.splash.setVisibility(View.GONE);
        }
    }

    private void initializeWebview(Intent intent){

        webView = new WebView(this);
        // Index 0 puts the WebView first in the FrameLayout, so the splash and loader drawn after
        // it cover it until hidden.
        actMainRootObj.addView(webView, 0);

        paymentWaitDialog = new ProgressDialog(this);
        paymentWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        paymentWaitDialog.setMessage("Loading. Please wait...");
        paymentWaitDialog.setIndeterminate(true);
        paymentWaitDialog.setCanceledOnTouchOutside(false);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A fixed 100% text zoom keeps the system font size from rescaling the page.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach native code under the names jdInterface, HtmlViewer and webInterface.
        webView.addJavascriptInterface(new MyJavaScriptInterface(this, MainActivity.this, webView), "jdInterface");
        webView.addJavascriptInterface(new MyJavaScriptInterface( MainActivity.this, MainActivity.this, "", ""), "HtmlViewer");

        webView.addJavascriptInterface(new newWebInterface( MainActivity.this, MainActivity.this), "webInterface");

        //init listeners to check for permissions
        permissionsCheck.init(this, MainActivity.this);

        // init databases
        mydb = new DBHelper(this);
        // Registers the context again, now with the WebView and the database.
        sharedFiles.setApplicationContextVariables(MainActivity.this, webView, mydb);

        WebSettings s = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content is never allowed, and third-party cookies are accepted for this
            // WebView.
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }else {
            CookieSyncManager.createInstance(getApplicationContext());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(smsReceiver == null){
            smsReceiver = new SMSBroadcastReceiver();
        }

        // cookieManager must be set before setCookie, which uses it. setCookie also reads
        // sharedFiles.mActivity, registered earlier.
        cookieManager = CookieManager.getInstance();
        setCookie(domainName);

        webView.setWebChromeClient(new WebChromeClient() {

            // Progress page bar
            public void onProgressChanged(WebView view, int progress) {
                if(progress > 70 && splash.getVisibility() == View.VISIBLE){
                    hideSplashScreenAndShowWebview();
                }
                super.onProgressChanged(view, progress);
            }

            // check for full-screen viewing
            public void onShowCustomView(View view, CustomViewCallback callback) {

                // Full-screen requests are reported as hidden at once, so the page stays in normal
                // view.
                callback.onCustomViewHidden();
            }

            // hide custom-view when user navigate from that page
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            // These overloads are not overrides; all three end in the two-argument one, which
            // stores mUploadMessage and opens the chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                openImageChooser();
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

                openFileChooser(filePathCallback, acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored first; without camera and storage permission the method
                // asks for them and returns false, which leaves the request to the WebView's
                // default handling.
                mUploadMessages = filePathCallback;

                if(sharedFiles.hasPermission(Manifest.permission.CAMERA) && sharedFiles.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    openImageChooser();
                else{
                    sharedFiles.getPermission("NATIVE_CAMERA");
                    return false;
                }
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            boolean isLoadError = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // Any finished page dismisses the payment wait dialog.
                paymentWaitDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Failures on URLs containing "file-download" are ignored because downloads go
                // through the DownloadListener; others show the alert, which closes the activity,
                // and a toast.
                if(failingUrl.contains("file-download")) {
                    //Download comes here
                } else {
                    isLoadError = true;
                    connectionErrorAlert();
                    Toast.makeText(  MainActivity.this.getApplicationContext(), failingUrl + " " + description, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // shouldInterceptRequest runs off the UI thread, so the network check and
                // view.getUrl() are posted to the view's thread; returning super lets the request
                // load normally.
                view.post(new Runnable(){
                    public void run(){
                        String url = view.getUrl();
                        // when webviews interacts with server and a request is made, we check for network
                        if(!utills.isNetworkAvailable(MainActivity.act.getApplicationContext()) && !activityBackground){
                            loadNoInternetAvail(url, "");
                        }
                    }
                });
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("urls : " + url);
                // The checks run in order and the first match wins, e.g. a URL containing
                // "forceIntent=true" opens in an outside app. Each matched branch returns true so
                // the WebView does not load the URL itself.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if(url.startsWith("mailto:")){
                    // Open mailto links
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(mailIntent);
                } else if(url.contains("forceIntent=true")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if(url.contains("urlmobileapp=staticpage") || url.contains("load=loadInIOSExternalSafari")) {
                    Intent it = new Intent(getApplicationContext(), ActivityForExternalUrls.class);
                    it.putExtra("newurl", url);
                    startActivity(it);
                } else if (url.contains("jds://ptouch")){
                    MyJavaScriptInterface.javaFnCall();
                } else {

                    // Parse the url to read its host and set the app cookies for it
                    URL aURL;
                    // Before the WebView loads a host, the app cookies are added when that host
                    // has no APP_TYPE cookie yet.
                    try {
                        aURL = new URL(url);
                        String domain = aURL.getHost();
                        String cookie = getCookie(domain, "APP_TYPE");
                        if(cookie == null){
                            setCookie(domain);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    // Only this branch lets the WebView handle the URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // With storage permission, the download is queued with the page's cookies and user
                // agent so it runs in the same session, and is saved under Downloads with a name
                // guessed from the headers.
                if(sharedFiles.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    //Download realization here
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    request.addRequestHeader("cookie", cookies);
                    request.addRequestHeader("User-Agent", userAgent);
                    request.setDescription("Downloading file...");
                    request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                    Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show(); //To notify the Client that the file is being downloaded
                } else{
                    // Without permission, the URL is stored in sharedFiles before STORAGE
                    // permission is requested.
                    sharedFiles.setDownloadFileUrl(url);
                    sharedFiles.getPermission("STORAGE");
                }
            }
        });

        sharedFiles.initTextToSpeech();
        sharedFiles.setVoiceListener();
        MyJavaScriptInterface.enableLocationAPI();
        // Handles a deep link in the launch intent, then loads the start page, with a pending
        // notification URL taking precedence and being cleared so it is used once.
        onNewIntent(intent);
        if(!notificationUrl.isEmpty()){
            checkInternetAndLoadWebview(notificationUrl, "");
            notificationUrl = "";
        }
        else{
            checkInternetAndLoadWebview(loadUrl, "");
        }
    }

    /** A camera capture into a new file, kept in sharedFiles.mCapturedImageURI. */
    public static Intent createCaptureIntent() {
        File externalDataDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES);
        // Images go into an "omniimages" folder under the public Pictures directory; a failed
        // mkdirs is only logged and the intent is still returned.
        File cameraDataDir = new File(externalDataDir.getAbsoluteFile() + File.separator + "omniimages");

        if(!cameraDataDir.exists()) {
            cameraDataDir.mkdirs();
            if(!cameraDataDir.exists()){
                System.out.println("Not able to create");
            }
        }
        // Named IMG_<current millis>.jpg, so each capture gets a new file.
        sharedFiles.mCapturedImageURI = Uri.fromFile(new File(
                cameraDataDir + File.separator + "IMG_"
                        + String.valueOf(System.currentTimeMillis())
                        + ".jpg"));
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedFiles.mCapturedImageURI);
        return captureIntent;
    }

    /**
     * Offers the image picker, which allows several files, with camera capture added as an extra
     * choice; the answer arrives in onActivityResult under FILECHOOSER_RESULTCODE.
     */
    private void openImageChooser() {
        try {
            final Intent captureIntent = createCaptureIntent();
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            i.setType("image/*");


            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

        }catch (Exception e) {
            e.printStackTrace();
            // the page's file input waits for an answer: it gets the one a cancel gives
            onActivityResult(FILECHOOSER_RESULTCODE, RESULT_CANCELED, null);
        }
    }

    public void setCookie(String domain){
        // Sets both cookies scoped to the given host, then syncs them for older versions.
        final String appTypeCookie = "APP_TYPE=customer; domain=" + domain;
        final String packageCookie = "APP_PACKAGE=" +  sharedFiles.mActivity.getPackageName() + "; domain=" + domain;

        cookieManager.setCookie(domain, appTypeCookie);
        cookieManager.setCookie(domain, packageCookie);
        CookieSyncManager.getInstance().sync();
    }
    /**
     * Splits the cookie header on ";" and takes the first part that contains subCookie; e.g.
     * "APP_TYPE=customer; APP_PACKAGE=p" with "APP_TYPE" gives "customer".
     */
    public String getCookie(String domain, String subCookie){
        String cookie = CookieManager.getInstance().getCookie(domain);
        String responseValue = null;
        if(cookie != null) {
            String[] cookieValues = cookie.split(";");
            for (String s : cookieValues)
                if (s.contains(subCookie)) {
                    String[] keyVal = s.split("=");
                    // A match that does not split into exactly two parts still ends the search,
                    // leaving null; null is also returned when there are no cookies or no match.
                    if (keyVal.length == 2) {
                        responseValue = keyVal[1];
                    }
                    break;
                }
        }
            System.out.println("Cookies : " + responseValue);

        return responseValue;
    }

}
