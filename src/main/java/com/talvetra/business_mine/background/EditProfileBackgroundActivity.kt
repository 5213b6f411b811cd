/*
 * Screen for choosing a profile background image from a list of photo paths. onCreate sets the
 * layout, wires the toolbar and photo-picker row, then calls presenter.initEvent. The presenter
 * reaches the screen through ProfileBackgroundContract.View. updateUI fills the list, and tapping
 * a row asks for confirmation before the path goes to setBackgroundPath. close(guid) returns the
 * chosen result to the caller, and picker results reach the presenter through onActivityResult.
 */
package com.talvetra.business_mine.background

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvetra.business_mine.R
import com.talvetra.framework.base.BaseActivity
import com.talvetra.wwutil.UIUtils

import unnamed.CommonDialog
import unnamed.MProcessDialog
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 编辑背景地址
 */
@Route(path = "/mine/background")
class EditProfileBackgroundActivity : BaseActivity(), ProfileBackgroundContract.View {

    /**
     * Created while the activity is being constructed, before onCreate has set the layout, so the
     * presenter must not need views until initEvent runs.
     */
    val presenter = ProfilegroundPresenter(this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile_background)
        initToolbar2()
        // Runs last, after the layout and click listeners exist.
        presenter.initEvent()
    }

    private fun initToolbar2() {
        UIUtils.findView<View>(this, R.id.toolbarBack).setOnClickListener {
            this.finish()
        }
        UIUtils.findView<TextView>(this, R.id.toolbarTitle).text = "编辑个人主页"
        UIUtils.findView<TextView>(this, R.id.toolbarNext).visibility = View.GONE

        // The picker's result comes back through onActivityResult below.
        findViewById<RelativeLayout>(R.id.selectPhotos).setOnClickListener {
            presenter.openPhotoPicker()
        }


    }

    /**
     * Each call builds a new adapter and layout manager, replacing whatever the list showed
     * before. A null list is passed on to setPhotos unchanged.
     */
    override fun updateUI(list: List<String>?) {
        val adapter = BackgroundPhotoAdapter(baseContext,object :PathClickListener{
            override fun onClick(path: String?) {
                // The tap itself changes nothing. The path reaches the presenter only when the
                // dialog's click listener fires.
                showDialog(CommonDialog.createWithMessage(thisActivity(), "是否要选择当前图片作为封面？", DialogInterface.OnClickListener { dialog, which ->
                    presenter.setBackgroundPath(path)
                }))
            }

        })
        findViewById<RecyclerView>(R.id.photoList).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.photoList).adapter = adapter
        adapter.setPhotos(list)
    }

    override fun getContext(): BaseActivity {
        return this;
    }

    /**
     * Dismisses any open dialog, such as the loading one, before finishing. The guid goes back
     * under "change_value" with RESULT_OK.
     */
    override fun close(guid: String?) {
        closeDialog()
        val intent = Intent()
        intent.putExtra("change_value", guid)
        setResult(RESULT_OK, intent)
        this.finish()
    }

    override fun showLoading() {
        showDialog(MProcessDialog(this))
    }

    override fun hideLoading() {
        closeDialog()
    }


    /**
     * Every result, whatever its request code, is handed to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

}
