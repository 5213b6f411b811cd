/*
 * Full-screen image previewer that pages through a photo list and lets the user pick, unpick, mark
 * as original, edit and send photos, keeping a horizontal strip of the chosen ones in step with
 * the pager. The photo list comes either from an intent extra (album type 2, view only) or from
 * the shared SelectedPhotos list, which is cleared when the screen is destroyed. Two structures
 * track the selection together: selectedPositions maps each chosen photo to its pager position,
 * and the strip adapter's model list fixes the selection order. The pager's current index drives
 * the check badge, the highlighted strip cell and the edit and original controls through
 * updateCurrentPhotoState. Every exit path builds the result from the strip order via
 * collectSelectedPhotos.
 */
package com.talvetra.framework.album.view;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talvetra.framework.R;
import com.talvetra.framework.album.model.Photo;
import com.talvetra.framework.album.model.ChosenImageItem;
import com.talvetra.framework.album.view.widget.SelectView;
import com.talvetra.framework.base.BaseActivity;
import com.talvetra.framework.cement.CementAdapter;
import com.talvetra.framework.cement.CementModel;
import com.talvetra.framework.cement.CementViewHolder;
import com.talvetra.framework.cement.OnClickEventHook;
import com.talvetra.framework.cement.SimpleCementAdapter;
import com.talvetra.framework.view.photoview.PhotoGestures;
import com.talvetra.wwutil.DisplayUtil;
import com.talvetra.wwutil.CollectionUtils;
import com.talvetra.wwutil.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImagePagerAdapter;
import unnamed.SelectedPhotos;
import unnamed.SpacingItemDecoration;
import unnamed.ToastManager;
import unnamed.Router;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/image/preview")
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the single-photo editor; onActivityResult only reacts to results that carry
     * this code.
     */
    public static final int REQUEST_CODE_EDIT = 1000; //单张编辑跳转

    private ViewPager photoPager;
    private RecyclerView selectedRecyclerView;
    private CheckBox originCheckBox;
    private ImageView backButton;
    private SelectView checkView;
    private View headerLayout;
    private View bottomView;
    private View editView;
    private Button sendButton;
    /**
     * Kept inside the bounds of photos by the page listener and by the removal branch of
     * onSendClick, but still checked with isValidIndex before most reads.
     */
    private int viewIndex = 0; //当前预览位置
    /**
     * Only used to fill in the over-limit toast; the limit that is actually enforced is
     * leftSelectCount.
     */
    private int maxSelectCount = 6;
    /**
     * Upper bound checked by trySelect and by the initial scan in initPager.
     */
    private int leftSelectCount = 6;
    private boolean showOrigin = true; //是否显示原图
    private String buttonText = "完成";
    /**
     * 10 hands the result back with setResult, 20 starts the activity named by resultClassName,
     * and any other value just finishes without a result.
     */
    private int resultMode;
    private String resultClassName;
    private LinearLayoutManager layoutManager;
    private ImagePagerAdapter pagerAdapter;
    private CementAdapter selectedAdapter;
    private List<Photo> photos;
    /**
     * Key is the chosen photo and value is its position in photos. An entry can stay here after
     * its photo's isSelected is cleared (for example after a failed trySelect in
     * onActivityResult), which is why countSelected filters on isSelected.
     */
    private Map<Photo, Integer> selectedPositions = new HashMap<>(); //（photo,index）
    private PhotoComparator photoComparator;
    private String sessionId;
    /**
     * 2 is a read-only preview with every selection control hidden, 3 turns the send button into a
     * remove action, and any other value (the default is 1) is the normal pick-and-send mode.
     */
    private int albumType;
    /**
     * Strip cell currently highlighted for the page on screen, or null when that page is not
     * selected.
     */
    private ChosenImageItem currentCell = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and full-screen flags are set before super.onCreate and setContentView so
        // that the first layout already runs full screen.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        albumType = getIntent().getIntExtra("album_type", 1);
        if (albumType == 2) {
            photos = getIntent().getParcelableArrayListExtra("album_data");
        } else {
            photos = SelectedPhotos.selectedPhotos;
        }
        // With nothing to preview the activity finishes at once, so none of the views or adapters
        // get set up. onDestroy still runs and clears the shared list.
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }

        // Order matters: bindViews needs buttonText and albumType, setListeners needs the bound
        // views, and initPager fills the adapter created in initAdapters.
        readIntentExtras();
        bindViews();
        setListeners();
        initAdapters();
        initPager();
    }

    private void readIntentExtras() {
        this.viewIndex = getIntent().getIntExtra("key_view_index", 0);
        this.maxSelectCount = getIntent().getIntExtra("key_max_select_count", 6);
        this.leftSelectCount = getIntent().getIntExtra("key_left_select_count", 6);
        // getStringExtra gives null when the extra is missing, which overwrites the field's
        // default; bindViews then falls back to its own text.
        this.buttonText = getIntent().getStringExtra("key_button_text");
        this.sessionId = getIntent().getStringExtra("session.id");
        this.resultMode = getIntent().getIntExtra("result_mode", 10);
        this.resultClassName = getIntent().getStringExtra("result_class_name");
        this.showOrigin = getIntent().getBooleanExtra("show_origin", true);
    }

    private void bindViews() {
        photoPager = (ViewPager) findViewById(R.id.vp_photos);
        headerLayout = findViewById(R.id.layout_preview_header);
        backButton = (ImageView) findViewById(R.id.iv_back);
        checkView = (SelectView) findViewById(R.id.iv_check);
        bottomView = findViewById(R.id.bottom_view);
        sendButton = (Button) findViewById(R.id.send_btn);
        originCheckBox = (CheckBox) findViewById(R.id.origin_checkbox);
        editView = findViewById(R.id.tv_edit);
        selectedRecyclerView = (RecyclerView) findViewById(R.id.selected_recyclerView);

        // Covers both a missing extra (null) and an empty one, so the later isNotEmpty checks
        // always pass.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "发送";
        }

        if (albumType == 2) {
            sendButton.setVisibility(View.GONE);
            selectedRecyclerView.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else if (albumType == 3) {
            if (StringUtils.isNotEmpty(buttonText)) {
                sendButton.setText(buttonText);
            }
            sendButton.setVisibility(View.VISIBLE);
            selectedRecyclerView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);
        } else {
            if (StringUtils.isNotEmpty(buttonText)) {
                sendButton.setText(buttonText);
            }
            sendButton.setVisibility(View.VISIBLE);
            selectedRecyclerView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }
        if (showOrigin) {
            originCheckBox.setVisibility(View.VISIBLE);
        } else {
            originCheckBox.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        checkView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        originCheckBox.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    private void initAdapters() {
        pagerAdapter = new ImagePagerAdapter(this.thisActivity(), photos);
        // Tapping a photo toggles the header and bottom bars only in the default mode; in modes 2
        // and 3 the bars stay as bindViews left them.
        if (albumType != 2 && albumType != 3) {
            pagerAdapter.setPhotoTapListener(new PhotoGestures.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View pv, float x, float y) {
                    if (headerLayout.getVisibility() == View.VISIBLE) {
                        hideBars();
                    } else {
                        showBars();
                    }
                }
            });
        }
        // The single-click listener only reports the click to the analytics agent and has no other
        // effect.
        pagerAdapter.setOnImageClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                //单击预览图
                VdsAgent.onClick(this, v);
            }
        });

        selectedAdapter = new SimpleCementAdapter();
        selectedAdapter.addEventHook(new OnClickEventHook<CementViewHolder>(CementViewHolder.class) {
            @Override
            public View onBind(@NonNull CementViewHolder holder) {
                return holder.itemView;
            }

            @Override
            public void onClick(@NonNull View view, @NonNull CementViewHolder holder, int position, @NonNull CementModel<?> cell) {
                if (cell instanceof ChosenImageItem) {
                    ChosenImageItem chosenCell = (ChosenImageItem) cell;
                    // Jumps without animation to the tapped photo's current place in photos. If
                    // the photo is no longer in the list, indexOf gives -1 and the position stored
                    // in the cell is used instead.
                    int pagerIndex = photos.indexOf(chosenCell.getState().photo);
                    photoPager.setCurrentItem(pagerIndex != -1 ? pagerIndex : chosenCell.getState().position, false);
                }
            }
        });
        layoutManager = new LinearLayoutManager(thisActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(layoutManager);
        int spacing = DisplayUtil.dpToPx(10f);
        SpacingItemDecoration decoration = new SpacingItemDecoration(spacing, spacing, spacing);
        selectedRecyclerView.addItemDecoration(decoration);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    private void initPager() {
        photoPager.setAdapter(pagerAdapter);
        photoPager.setCurrentItem(viewIndex);

        // Rebuilds selectedPositions from the isSelected flags. The size test comes after the put,
        // so for a positive limit the scan stops once it reaches leftSelectCount entries; for
        // example, with a limit of 2 and flags on pages 0, 3 and 5, only pages 0 and 3 are kept.
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            if (photo.isSelected) {
                selectedPositions.put(photo, i);
            }
            if (selectedPositions.size() >= leftSelectCount) {
                break;
            }
        }

        if (selectedPositions.size() > 0) {
            List<ChosenImageItem> cells = new ArrayList<>();
            List<Photo> selectedPhotos = new ArrayList<>(selectedPositions.keySet());
            // HashMap key order is arbitrary, so the strip is ordered by each photo's selectIndex
            // instead. Selected indices 2, 0 and 1 produce cells in the order 0, 1, 2.
            Collections.sort(selectedPhotos, getComparator());
            for (Photo selectedPhoto : selectedPhotos) {
                if (selectedPhoto.isSelected) {
                    Integer index = selectedPositions.get(selectedPhoto);
                    if (index != null) {
                        // The cell for the page that opens first starts out highlighted.
                        boolean shouldSelected = viewIndex == index.intValue();
                        ChosenImageItem.SelectionState state = new ChosenImageItem.SelectionState(index, shouldSelected, selectedPhoto);
                        ChosenImageItem cell = new ChosenImageItem(state);
                        cells.add(cell);
                    }
                }
            }
            selectedAdapter.updateDataList(cells);
        }

        photoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int count = pagerAdapter.getCount();
                // Clamps the reported page into 0..count-1 before it becomes viewIndex.
                if (position < 0) {
                    viewIndex = 0;
                } else if (position >= count) {
                    viewIndex = count - 1;
                } else {
                    viewIndex = position;
                }
                updateCurrentPhotoState();
            }
        });
        // Runs once by hand because the listener is added after the starting page was set and will
        // not fire for it.
        updateCurrentPhotoState();
        updateSendButton();
        // The original checkbox starts out checked if any photo in the strip already carries the
        // original flag.
        boolean showOriginChecked = false;
        if (selectedAdapter != null) {
            List<CementModel<?>> cells = selectedAdapter.getDataList();
            if (!CollectionUtils.isEmpty(cells)) {
                for (CementModel<?> cell : cells) {
                    ChosenImageItem imageItem = (ChosenImageItem) cell;
                    if (imageItem.getState() != null && imageItem.getState().photo != null) {
                        if (imageItem.getState().photo.isOriginal) {
                            showOriginChecked = true;
                            break;
                        }
                    }
                }
            }
            originCheckBox.setChecked(showOriginChecked);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishWithResult();
        } else if (id == R.id.iv_check) {
            // Toggles selection of the photo now on screen: a chosen photo is unselected, and any
            // other photo is added if the limit allows.
            if (!isValidIndex(viewIndex, photos)) {
                return;
            }
            Photo photo = photos.get(viewIndex);
            if (photo.isSelected) {
                deselect(photo);
            } else {
                trySelect(photo);
            }
        } else if (id == R.id.send_btn) {
            onSendClick();
        } else if (id == R.id.tv_edit) {
            openEditor();
        } else if (id == R.id.origin_checkbox) {
            onOriginCheckChanged();
        }
    }

    /**
     * Handles a click on the original checkbox after the checkbox has already changed its own
     * state. Checking it on an unselected photo first tries to select that photo, and if the limit
     * is reached the checkbox is unchecked again. The per-photo flag set here is overwritten
     * later, because collectSelectedPhotos sets isOriginal on every chosen photo from the checkbox
     * state.
     */
    private void onOriginCheckChanged() {
        Photo photo = photos.get(viewIndex);
        if (photo == null) {
            return;
        }
        if (originCheckBox.isChecked()) {
            if (photo.isSelected) {
                photo.isOriginal = true;
            } else {
                if (trySelect(photo)) {
                    photo.isOriginal = true;
                } else {
                    originCheckBox.setChecked(false);
                    return;
                }
            }
        } else {
            photo.isOriginal = false;
        }
    }

    private void openEditor() {
        if (CollectionUtils.isEmpty(photos)) {
            return;
        }
        if (!isValidIndex(viewIndex, photos)) {
            return;
        }
        Photo photo = photos.get(viewIndex);
        if (photo == null) {
            return;
        }
        // Opens the editor with the current photo. The edited result comes back through
        // onActivityResult with REQUEST_CODE_EDIT.
        Router.getInstance().build("/app/imageEdit").withParcelable("key_edit_media", photo)
                .withTransition(R.anim.activity_arote, R.anim.activity_arote)
                .navigation(this, REQUEST_CODE_EDIT);
    }

    private void onSendClick() {
        // In mode 3 the send button removes the current photo from both the pager and the strip
        // instead of sending.
        if (albumType == 3) {
            if (!isValidIndex(viewIndex, photos)) {
                return;
            }
            Photo photo = photos.get(viewIndex);
            if (photo != null) {
                photo.isSelected = false;
                // Removes from a new copy, so the list that was passed in (the shared
                // SelectedPhotos list or the intent extra) is not changed.
                photos = new ArrayList<>(photos);
                photos.remove(photo);

                removeSelected(photo);
                // Keeps viewIndex in range after the removal. Removing the last of 3 photos at
                // index 2 moves viewIndex to 1; if the list is now empty, viewIndex becomes -1 and
                // the screen finishes below.
                if (viewIndex >= photos.size()) {
                    viewIndex = photos.size() - 1;
                }
                if (pagerAdapter != null) {
                    pagerAdapter.setPhotos(photos);
                }
                if (CollectionUtils.isEmpty(photos)) {
                    finishWithResult();
                } else {
                    updateCurrentPhotoState();
                }
            } else {
                finishWithResult();
            }
        } else {
            publishResult();
        }
    }

    private boolean isValidIndex(int index, List<Photo> mediaObjects) {
        return index >= 0 && index < mediaObjects.size();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Takes in an edited photo for the current page. The edited path is copied only when the
     * returned photo equals the one on screen, then the page and its strip cell are redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK && data != null) {
            Photo mediaObject = (Photo) data.getParcelableExtra("EXTRA_KEY_IMAGE_DATA");
            if (mediaObject != null) {
                if (!isValidIndex(viewIndex, photos)) {
                    return;
                }
                Photo oldObject = photos.get(viewIndex);
                if (mediaObject.equals(oldObject)) {
                    oldObject.editedPath = mediaObject.editedPath;
                }
                // The map entry is written before trySelect. addSelected still appends a strip
                // cell because it also adds when isSelected is false, and countSelected ignores
                // this entry until the flag is set.
                selectedPositions.put(oldObject, viewIndex);
                pagerAdapter.reloadPage(photoPager, viewIndex);
                if (currentCell != null) {
                    selectedAdapter.notifyModelChanged(currentCell);
                }
                Photo selectedObject = oldObject;
                // Editing a photo selects it; if the limit is reached, trySelect shows the toast
                // and the photo stays unselected.
                if (selectedObject.isSelected == false) {
                    trySelect(selectedObject);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared selection on every teardown, including the early finish in onCreate.
        SelectedPhotos.clearSelectedPhotos();
        super.onDestroy();
    }

    /**
     * Syncs the check badge, the strip highlight and the edit and original controls to the photo
     * at viewIndex. The badge shows the 1-based strip position, so the third cell shows "3". The
     * photo's selectIndex is set to the 0-based position, or to -1 when the photo is not in the
     * strip.
     */
    private void updateCurrentPhotoState() {
        if (!isValidIndex(viewIndex, photos)) {
            return;
        }
        Photo currentPhoto = photos.get(viewIndex);
        if (currentPhoto != null) {
            int index = indexOfSelected(currentPhoto);
            if (index != -1) {
                checkView.setText(String.valueOf(index + 1));
                selectCellAt(index);
                currentPhoto.selectIndex = index; //更新当前图片的顺序
                scrollToPosition(index);
            } else {
                checkView.setText("");
                setCurrentCell((ChosenImageItem) null);
                currentPhoto.selectIndex = -1; //当前图片未选中,且不在顺序中
            }
            checkView.setSelected(currentPhoto.isSelected);

            if (Photo.isUneditableType(currentPhoto.mimeType)) {
                originCheckBox.setVisibility(View.GONE);
                editView.setVisibility(View.GONE);
            } else {
                // Only shows the original checkbox again when showOrigin allows it, so a photo of
                // an uneditable type cannot leave it hidden for good.
                if (showOrigin) {
                    originCheckBox.setVisibility(View.VISIBLE);
                }
                editView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scrolls the strip only when the cell lies outside the visible range. When nothing is laid
     * out yet, both find calls return RecyclerView.NO_POSITION (-1), so any index of 0 or more
     * scrolls.
     */
    private void scrollToPosition(int index) {
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        if (index < firstVisibleItemPosition || index > lastVisibleItemPosition) {
            selectedRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * The index must come from indexOfSelected, so it is a valid strip position. A cell whose
     * state equals the current one is left alone, so the same cell is not unhighlighted and
     * highlighted again.
     */
    private void selectCellAt(int index) {
        CementModel<?> cell = selectedAdapter.getDataList().get(index);
        if (cell instanceof ChosenImageItem) {
            ChosenImageItem imageItem = (ChosenImageItem) cell;
            if (currentCell == null || !currentCell.getState().equals(imageItem.getState())) {
                imageItem.getState().selected = true;
                selectedAdapter.notifyModelChanged(cell);
                setCurrentCell(imageItem);
            }
        }
    }

    /**
     * Unhighlights and redraws the previous cell before replacing it; passing null just clears the
     * highlight.
     */
    private void setCurrentCell(ChosenImageItem cell) {
        if (currentCell != null) {
            currentCell.getState().selected = false;
            selectedAdapter.notifyModelChanged(currentCell);
        }
        currentCell = cell;
    }

    /**
     * Appends a new cell at the end of the strip, so a newly chosen photo always goes last in the
     * order, and records its pager position from viewIndex. The isSelected flag is set even when
     * the photo was already fully chosen and no cell was added.
     */
    private void addSelected(Photo photo) {
        if (!selectedPositions.containsKey(photo) || !photo.isSelected) {
            ChosenImageItem.SelectionState selectionState = new ChosenImageItem.SelectionState(viewIndex, true, photo);
            ChosenImageItem cell = new ChosenImageItem(selectionState);
            selectedAdapter.addModel(cell);
            int position = selectedAdapter.getDataList().size() - 1;
            photo.selectIndex = position; //设置选中的位置
            selectedPositions.put(photo, viewIndex);
            setCurrentCell(cell);
            scrollToPosition(position);
        }
        //将未存入 map 的图片投放到 map 中，并设置为选中状态
        photo.isSelected = true;
    }

    /**
     * Removes both the strip cell and the map entry only when both exist. A map entry with no
     * matching cell is left in place.
     */
    private void removeSelected(Photo photo) {
        if (selectedPositions.containsKey(photo)) {
            int index = indexOfSelected(photo);
            if (index != -1) {
                selectedAdapter.removeModel(selectedAdapter.getDataList().get(index));
                selectedPositions.remove(photo);
            }
        }
    }

    /**
     * Linear search of the strip by Photo.equals; returns the 0-based cell position or -1.
     */
    private int indexOfSelected(Photo photo) {
        int index = -1;
        int size = selectedAdapter.getDataList().size();
        for (int i = 0; i < size; i++) {
            CementModel<?> cell = selectedAdapter.getDataList().get(i);
            if (cell instanceof ChosenImageItem) {
                ChosenImageItem imageItem = (ChosenImageItem) cell;
                if (imageItem.getState().photo.equals(photo)) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Selects the photo unless the number of map entries still flagged as selected has reached
     * leftSelectCount. The badge gets the new strip size, which is the new cell's 1-based position
     * because addSelected appends it last: with 2 cells, selecting gives "3". A null photo is
     * skipped but still returns true.
     */
    private boolean trySelect(Photo photo) {
        if (photo != null) {
            if (countSelected() >= leftSelectCount) {
                ToastManager.show(getString(R.string.multpic_over_max_count_tips, maxSelectCount));
                return false;
            }
            addSelected(photo);
            checkView.setText(String.valueOf(selectedAdapter.getDataList().size()));
            checkView.setSelected(photo.isSelected);
        }
        updateSendButton();
        return true;
    }

    private void deselect(Photo photo) {
        if (photo != null) {
            photo.isSelected = false;
            removeSelected(photo);
            checkView.setText("");
            checkView.setSelected(photo.isSelected);
            // Clears the original flag together with the selection, but only while the original
            // checkbox is visible, so for uneditable types the photo's flag is left as it was.
            if (photo.isOriginal) { //取消选中要把原图也标示为 false
                if (originCheckBox.getVisibility() == View.VISIBLE) {
                    photo.isOriginal = false;
                    originCheckBox.setChecked(false);
                }
            }
        }
        updateSendButton();
    }

    /**
     * Resets the button to enabled, white and labelled with buttonText, whatever the number of
     * selected photos.
     */
    private void updateSendButton() {
        sendButton.setEnabled(true);
        sendButton.setText(buttonText);
        sendButton.setTextColor(Color.WHITE);
    }

    /**
     * Counts only map entries whose photo is still flagged, so stale entries do not use up the
     * limit.
     */
    private int countSelected() {
        int count = 0;
        for (Photo photo : selectedPositions.keySet()) {
            if (photo.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Used for back, the back button and emptying the list in mode 3. It always returns RESULT_OK
     * with the chosen photos in strip order, and the result carries no publish flag.
     */
    private void finishWithResult() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ArrayList<Photo> selectedMediaObjects = collectSelectedPhotos();
        // Runs after the result list is built, so the returned entries keep the original flag
        // computed in collectSelectedPhotos while the photos in the map are reset.
        for (Photo photo : selectedPositions.keySet()) {
            if (photo.isOriginal) {
                photo.isOriginal = false;
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", selectedMediaObjects);
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sending with an empty map first tries to select the photo on screen, so the send returns at
     * least that photo when the limit allows.
     */
    private void publishResult() {
        if (selectedPositions.size() <= 0) {
            if (!isValidIndex(viewIndex, photos)) {
                return;
            }
            Photo photo = photos.get(viewIndex);
            if (photo.isSelected == false) {
                trySelect(photo);
            }
        }
        ArrayList<Photo> selectedMediaObjects = collectSelectedPhotos();
        for (Photo photo : selectedPositions.keySet()) {
            if (photo.isOriginal) {
                photo.isOriginal = false;
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_KEY_IMAGE_DATA", selectedMediaObjects);
        intent.putExtra("EXTRA_KEY_MEDIA_TYPE", "IMAGE");
        intent.putExtra("key_result_is_publish", true);
        // The same intent either starts the named result activity (mode 20) or becomes this
        // activity's result (mode 10). In both cases key_result_is_publish tells the receiver that
        // this came from send and not from back.
        if (resultMode == 20) {
            intent.setComponent(new ComponentName(this, resultClassName));
            startActivity(intent);
        } else if (resultMode == 10) {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Builds the result list from the strip order, numbering selectIndex 0, 1, 2 and so on, and
     * skipping cells with no photo without using up a number. Uneditable types never carry the
     * original flag; every other photo takes the checkbox state. Each result entry is a new Photo
     * filled by copyFrom, and the local list hides the photos field.
     */
    private ArrayList<Photo> collectSelectedPhotos() {
        ArrayList<Photo> photos = new ArrayList<>();
        int index = 0;
        List<CementModel<?>> list = selectedAdapter.getDataList();
        for (CementModel<?> cell : list) {
            if (!(cell instanceof ChosenImageItem)) {
                continue;
            }
            ChosenImageItem chosenImageItem = (ChosenImageItem) cell;
            Photo selectedPhoto = chosenImageItem.getState().photo;
            if (selectedPhoto != null) {
                selectedPhoto.selectIndex = index;
                selectedPhoto.isOriginal = Photo.isUneditableType(selectedPhoto.mimeType) ? false : originCheckBox.isChecked();
                photos.add(new Photo().copyFrom(selectedPhoto));
                index++;
            }
        }
        return photos;
    }

    /**
     * Clears any running bar animation before starting the slide-out, then hides the view so it
     * stays gone after the animation ends. showBars mirrors this with slide-in animations.
     */
    private void hideBars() {
        headerLayout.clearAnimation();
        headerLayout.startAnimation(AnimationUtils.loadAnimation(
                this.thisActivity(), R.anim.slide_out_to_top));
        headerLayout.setVisibility(View.GONE);
        bottomView.clearAnimation();
        bottomView.startAnimation(AnimationUtils.loadAnimation(
                this.thisActivity(), R.anim.slide_out_to_bottom));
        bottomView.setVisibility(View.GONE);
    }

    private void showBars() {
        headerLayout.clearAnimation();
        headerLayout.startAnimation(AnimationUtils.loadAnimation(
                this.thisActivity(), R.anim.slide_in_from_top));
        headerLayout.setVisibility(View.VISIBLE);
        bottomView.clearAnimation();
        bottomView.startAnimation(AnimationUtils.loadAnimation(
                this.thisActivity(), R.anim.slide_in_from_bottom));
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates one comparator on first use and reuses it afterwards.
     */
    private Comparator getComparator() {
        if (photoComparator == null) {
            photoComparator = new PhotoComparator();
        }
        return photoComparator;
    }

    /**
     * Raw Comparator that orders photos by ascending selectIndex, with a null photo sorted before
     * any non-null one. For example, selectIndex 3 against 1 returns 2, so the first photo goes
     * after the second.
     */
    private class PhotoComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Photo mediaObject1 = (Photo) object1;
            Photo mediaObject2 = (Photo) object2;
            return compareByIndex(mediaObject1, mediaObject2);
        }

        public int compareByIndex(Photo mediaObject1, Photo mediaObject2) {
            if (mediaObject1 != null) {
                if (mediaObject2 != null) {
                    return mediaObject1.selectIndex - mediaObject2.selectIndex;
                } else {
                    return 1;
                }
            } else {
                if (mediaObject2 != null) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Fixed answers to the BaseActivity hooks: a light theme, and swipe-back turned off.
     */
    @Override
    protected boolean isLightTheme() {
        return true;
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }
}
