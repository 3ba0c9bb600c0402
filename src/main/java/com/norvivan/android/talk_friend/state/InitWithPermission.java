/*
 * Entry screen that asks for storage, camera, phone-state and location permissions before anything
 * else runs. When all are granted it chooses the next screen by whether a member index is stored:
 * social login if none, otherwise the membership check. A denial shows a toast and closes the
 * screen. Every switch and exit here runs without a transition animation.
 */
package com.norvivan.android.talk_friend.state;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivan.android.talk_friend.R;
import com.norvivan.android.talk_friend.member.SocialLoginActivity;
import com.norvivan.android.talk_friend.util.state.PrefKindStr;
import com.norvivan.android.talk_friend.util.state.PrefUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class InitWithPermission extends AppCompatActivity {
    //권한 가져오기

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Passing 0, 0 turns off the enter animation. The same call follows each startActivity and
        // finish in this class, so no switch shows a transition.
        overridePendingTransition(0, 0);
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // TextUtils.isEmpty is true for both null and "", so a missing stored IDX and an
                // empty one both go to social login. Any other value goes on to
                // MemberInitInfoCheck.
                if(TextUtils.isEmpty(PrefUtil.getStr(PrefKindStr.IDX))) {

                    Intent intent = new Intent(InitWithPermission.this, SocialLoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
                else{
                    Intent intent = new Intent(InitWithPermission.this, MemberInitInfoCheck.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }

            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(InitWithPermission.this,
                        R.string.reject_right_no_use_app,
                        Toast.LENGTH_SHORT).show();
                finish();
            }

        };


        // TedPermission calls onPermissionGranted only when all six permissions are held. If any
        // one is refused it calls onPermissionDenied, which ends this screen.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .check();

    }

    /**
     * Overriding finish gives every exit the no-animation transition, including the denial path,
     * which calls finish without its own override.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    //shared 값을 등록하지 않았을시 소셜 로그인 Activity로 이동
    public void checkPrefData(){
        // Repeats the granted branch's empty-IDX case only: with a stored IDX it starts nothing
        // and leaves this screen open.
        if(TextUtils.isEmpty(PrefUtil.getStr(PrefKindStr.IDX))) {

            Intent intent = new Intent(this, SocialLoginActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
