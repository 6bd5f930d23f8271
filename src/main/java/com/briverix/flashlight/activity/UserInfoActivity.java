/*
 * Shows the profile stored in the first local User row and lets the user change nickname,
 * signature (geqian), address and avatar. Each text edit posts a form with the stored uid to the
 * update endpoint from a new thread. A zero errno updates the matching view and replaces the local
 * User table with the user object the server returns. The avatar goes through the Album picker
 * under request code 999: a compressed copy is previewed and the original file is uploaded as
 * multipart form data. Closing the screen sends a Token_UserInfoBack message through
 * EventBusMessenger.
 */
package com.briverix.flashlight.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.BottomDialog;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.bumptech.glide.Glide;
import com.briverix.flashlight.AppContext;
import com.briverix.flashlight.BaseActivity;
import com.briverix.flashlight.R;
import com.briverix.flashlight.bean.JsonBean;
import com.briverix.flashlight.bean.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.album.Album;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.litepal.crud.DataSupport;

import unnamed.ApiUrls;
import unnamed.EventBusMessenger;
import unnamed.HttpHelper;
import unnamed.ImageUtils;
import unnamed.NetworkUtils;
import unnamed.SpUtils;
import unnamed.ToastUtils;
import unnamed.UrlConfig;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener,OnAddressSelectedListener{
    private TextView nicknameView, addressView, phoneView, geqianView;
    private CircleImageView avatarView;
    private RelativeLayout nicknameLayout, geqianLayout, addressLayout;
    /**
     * Paths returned by the picker; only index 0 is used, because selectCount(1) limits the choice
     * to one image.
     */
    private ArrayList<String> selectedPaths;
    private User user;
    private ImageView backView;
    FrameLayout addressContainer;
    private String imagePath;
    private Bitmap avatarBitmap;
    /**
     * Starts as the stored avatar URL or path, and after an image is picked holds the path
     * returned by compressImageUpload.
     */
    String headimgUrl;
    Toolbar toolbar;

    /**
     * Supplies the layout resource to BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every view field and click listener before the code below fills the views.
        initview();
        getIntent();
        // Expects at least one stored User row; on an empty table get(0) throws
        // IndexOutOfBoundsException.
        user = DataSupport.findAll(User.class).get(0);
        headimgUrl = user.getHeadimgurl();
        // The avatar is requested only when a network is connected; otherwise the image view keeps
        // its layout default.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            if (user.getHeadimgurl().indexOf("thirdwx.qlogo.cn") > 0) {
                Glide.with(AppContext.getContext()).load(headimgUrl).into(avatarView);
            } else if (user.getHeadimgurl().indexOf("qzapp.qlogo.cn") > 0) {
                Glide.with(AppContext.getContext()).load(headimgUrl).into(avatarView);
            } else {
                Glide
                        .with(AppContext.getContext())
                        .load(UrlConfig.IMAGE_BASE_URL + headimgUrl)
                        .into(avatarView);
            }
        }
            nicknameView.setText(user.getNickname());
            // A null country becomes an empty string, so the address line shows nothing in its
            // place instead of the word "null".
            String country = "";
            if (user.getCountry() != null) {
                country = user.getCountry();
            }
            addressView.setText(user.getCity() + " " + country + " " + user.getProvince());
            geqianView.setText(user.getGeqian());
            // Concatenating with an empty string turns the mobile value into text before it
            // reaches setText.
            phoneView.setText("" + user.getMobile());
        // Uses the saved colorStyle, or the given default when none is saved, to colour the status
        // bar and the toolbar together.
        int colorStyle = SpUtils.getInstance().getInt("colorStyle",-15132391);
        ImmersionBar.with(this)
                .barAlpha(1f)
                .statusBarColorTransformInt(colorStyle)
                .addViewSupportTransformColor(toolbar)
                .init();
    }

    /**
     * The avatar, back button and the nickname, signature and address rows all send clicks to this
     * activity's onClick.
     */
    private void initview() {
        toolbar=findViewById(R.id.toolbar);
        avatarView = findViewById(R.id.userimginfo);
        addressView = findViewById(R.id.info_address);
        phoneView = findViewById(R.id.info_phonenum);
        geqianView = findViewById(R.id.info_geqian);
        backView = findViewById(R.id.back);
        addressContainer = findViewById(R.id.frameLayout);
        avatarView.setOnClickListener(this);
        backView.setOnClickListener(this);
        nicknameView = findViewById(R.id.info_nickname);
        nicknameLayout = findViewById(R.id.usernicknameinfo);
        geqianLayout = findViewById(R.id.usergeqianinfo);
        addressLayout = findViewById(R.id.address_relativeLayout);

        nicknameLayout.setOnClickListener(this);
        geqianLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    /**
     * Kept as a field so onAddressSelected can dismiss it once a choice arrives.
     */
    BottomDialog bottomDialog;
    @Override
    public void onClick(View v) {
        // Picks the action from the clicked view's id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address_relativeLayout:
                // The inline selector in the container and the bottom dialog both report to
                // onAddressSelected, and the container is shown until that callback hides it.
                addressContainer.setVisibility(View.VISIBLE);

                AddressSelector addressSelector =new AddressSelector(this);

                addressSelector.setOnAddressSelectedListener(this);
                assert addressContainer != null;
                // A fresh selector view replaces the container's old one on every click of the
                // address row.
                addressContainer.removeAllViews();
                addressContainer.addView(addressSelector.getView());

                bottomDialog = new BottomDialog(this);
                bottomDialog.setOnAddressSelectedListener(this);
                bottomDialog.show();
                break;
            case R.id.usergeqianinfo:
                // Signature editing: the dialog's text field is final so the button listener can
                // read it after the dialog closes.
                final EditText geqian=new EditText(this);
                geqian.setLinkTextColor(getResources().getColor(R.color.colorAccent));
                AlertDialog.Builder geqianinputDialog=new AlertDialog.Builder(this);
                geqianinputDialog.setTitle("修改个性签名");
                geqianinputDialog.setMessage("说出你的心里话吧！");
                geqianinputDialog.setView(geqian);
                geqianinputDialog.setCancelable(true);
                geqianinputDialog.setPositiveButton("更改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, so blank or whitespace-only text shows a toast and
                        // sends no request.
                        final String newGeqian = geqian.getText().toString().trim();
                        if(newGeqian.equals("")) {
                            ToastUtils.showToast(-2, getApplicationContext(), "个性签名不能为空哦！");
                        }else{
                            //提交信息更改
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> map = new HashMap<>();
                                    // The uid is read again from the stored row at send time, not
                                    // taken from the user field loaded in onCreate.
                                    map.put("uid", DataSupport.findAll(User.class).get(0).getUid());
                                    map.put("geqian",newGeqian);
                                    HttpHelper.postFormRequest(ApiUrls.UPDATE_USER_INFO, map, new HttpHelper.RequestCallback() {
                                        @Override
                                        public void requestSuccess(String responseData) throws Exception {
                                            Gson gson = new GsonBuilder()
                                                    .setPrettyPrinting()
                                                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                                    .create();
                                            JsonBean jsonBean = gson.fromJson(responseData, JsonBean.class);

                                            // A zero errno means success. The server's data object
                                            // is re-serialised and parsed as a User, and deleteAll
                                            // before save leaves exactly one row, which every
                                            // get(0) in this class relies on.
                                            if(jsonBean.getErrno() == 0){
                                                ToastUtils.showToast(0, getApplicationContext(), "修改个性签名成功");
                                                geqianView.setText(newGeqian);
                                                User user = gson.fromJson(gson.toJson(jsonBean.getData()), User.class);
                                                DataSupport.deleteAll(User.class);
                                                user.save();
                                            }else{
                                                // A non-zero errno shows the server's errmsg and
                                                // leaves the view and stored row unchanged.
                                                ToastUtils.showToast(-1, getApplicationContext(), jsonBean.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void requestFailure(Request request, IOException e) {

                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                });
                geqianinputDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // Cancel only closes the dialog; no request is made.
                        dialog.dismiss();
                    }
                });
                geqianinputDialog.show();
                break;

            case R.id.userimginfo:
                // Opens the picker for one image in a two-column grid with the camera allowed; the
                // result returns to onActivityResult under code 999.
                Album.album(this)
                        .selectCount(1)
                        .columnCount(2)
                        .camera(true)
                        .start(999);
                break;

            case R.id.usernicknameinfo:
                // Nickname editing follows the same steps as the signature, with the value posted
                // under the "nickname" key.
                final EditText nickname=new EditText(this);
                nickname.setLinkTextColor(getResources().getColor(R.color.colorAccent));
                AlertDialog.Builder nicknameinputDialog=new AlertDialog.Builder(this);
                nicknameinputDialog.setTitle("修改昵称");
                nicknameinputDialog.setMessage("好名字可以让你的朋友更容易记住你。");
                nicknameinputDialog.setView(nickname);
                nicknameinputDialog.setCancelable(true);
                nicknameinputDialog.setPositiveButton("更改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed for the same reason as the signature, so an all-space nickname
                        // is rejected.
                        final String newNickName = nickname.getText().toString().trim();
                        if(newNickName.equals("")) {
                            ToastUtils.showToast(-2, getApplicationContext(), "昵称不能为空哦！");
                        }else{
                            //提交信息更改
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("uid", DataSupport.findAll(User.class).get(0).getUid());
                                    map.put("nickname",newNickName);
                                    HttpHelper.postFormRequest(ApiUrls.UPDATE_USER_INFO, map, new HttpHelper.RequestCallback() {
                                        @Override
                                        public void requestSuccess(String responseData) throws Exception {
                                            Gson gson = new GsonBuilder()
                                                    .setPrettyPrinting()
                                                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                                    .create();
                                            JsonBean jsonBean = gson.fromJson(responseData, JsonBean.class);

                                            // On success the nickname view is updated and the
                                            // stored user is replaced with the server's copy, as
                                            // in the signature flow.
                                            if(jsonBean.getErrno() == 0){
                                                ToastUtils.showToast(0, getApplicationContext(), "修改昵称成功");
                                                nicknameView.setText(newNickName);
                                                User user = gson.fromJson(gson.toJson(jsonBean.getData()), User.class);
                                                DataSupport.deleteAll(User.class);
                                                user.save();
                                            }else{
                                                ToastUtils.showToast(-1, getApplicationContext(), jsonBean.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void requestFailure(Request request, IOException e) {

                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                });
                nicknameinputDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        dialog.dismiss();
                    }
                });
                nicknameinputDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled pick, is ignored.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            selectedPaths = Album.parseResult(data);
            imagePath = selectedPaths.get(0);
            // The preview is decoded from the path compressImageUpload returns, while the upload
            // below sends the file at the original imagePath.
            headimgUrl = ImageUtils.compressImageUpload(imagePath);
            Log.i("data", "imgPath-------" + headimgUrl);
            avatarBitmap = BitmapFactory.decodeFile(headimgUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    avatarView.setImageBitmap(avatarBitmap);
                }
            });

            File imgFile = new File(imagePath);
            // The multipart form carries the image under "file", using the file's own name, and
            // the uid of the user loaded in onCreate.
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            if (imgFile != null) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
                RequestBody requestBody = requestBodyBuilder.addFormDataPart("file", imgFile.getName(), fileBody)
                        .addFormDataPart("uid", user.getUid())
                        .build();
                Request request = new Request.Builder().url(ApiUrls.UPLOAD_HEAD_IMG).post(requestBody).build();

                // A derived client with a 10000 ms read timeout sends the request asynchronously,
                // so the UI thread does not wait for the upload.
                client.newBuilder()
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .build()
                        .newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(-1, getApplicationContext(), e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once into a string, which is then parsed as a JsonBean.
                        String responseData = response.body().string();
                        final Gson gson = new GsonBuilder()
                                .setPrettyPrinting()
                                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create();
                        final JsonBean jsonBean = gson.fromJson(responseData, JsonBean.class);
                        // Only the stored User row is refreshed on success. The avatar preview was
                        // already set, so a non-zero errno toasts its message.
                        if (jsonBean.getErrno() == 0) {
                            // Replaces the single stored User row with the server's copy, which
                            // then holds the new avatar value.
                            User user = gson.fromJson(gson.toJson(jsonBean.getData()), User.class);
                            DataSupport.deleteAll(User.class);
                            user.save();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(-1, getApplicationContext(), jsonBean.getErrmsg());
                                }
                            });
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // A null province, city or county becomes an empty string, so the form never carries a
        // null value.
        String cityText =city==null?"":city.name;
        String countyText =county==null?"":county.name;
        String provinceText =province==null?"":province.name;
        // The dialog closes as soon as a selection arrives, before the server replies.
        bottomDialog.dismiss();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", DataSupport.findAll(User.class).get(0).getUid());
                map.put("city",cityText);
                // The county name is posted under the "country" key, the same field onCreate reads
                // back through getCountry.
                map.put("country",countyText);
                map.put("province",provinceText);
                HttpHelper.postFormRequest(ApiUrls.UPDATE_USER_INFO, map, new HttpHelper.RequestCallback() {
                    @Override
                    public void requestSuccess(String responseData) throws Exception {
                        Gson gson = new GsonBuilder()
                                .setPrettyPrinting()
                                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                .create();
                        JsonBean jsonBean = gson.fromJson(responseData, JsonBean.class);

                        if(jsonBean.getErrno() == 0){
                            ToastUtils.showToast(0, getApplicationContext(), "修改地址成功");
                            // Joins the three names with no separator, so "A", "B" and "C" display
                            // as "ABC", unlike the space-separated line built in onCreate.
                            addressView.setText(cityText+countyText+provinceText);
                            User user = gson.fromJson(gson.toJson(jsonBean.getData()), User.class);
                            DataSupport.deleteAll(User.class);
                            user.save();
                        }else{
                            ToastUtils.showToast(-1, getApplicationContext(), jsonBean.getErrmsg());
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }
                });
            }
        }).start();
       // The inline selector is hidden right after the thread starts, without waiting for the
       // server's answer.
       addressContainer.setVisibility(View.GONE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts an empty message tagged Token_UserInfoBack through EventBusMessenger each time
        // this screen is destroyed.
        EventBusMessenger.getDefault().send("","Token_UserInfoBack");
    }


}
