/*
 * Builds the new-ticket form and sends it in two stages: the picked images are uploaded first,
 * then the ticket is created from the upload result. A submit click runs the presenter's
 * checkSubmit on the selected category, contact type position, description and contact. If that
 * passes, an upload listener is added, the images from ImagePickerHelper are uploaded and a
 * loading dialog is shown. Upload success leads to toSubmit, which converts the selections through
 * the presenter and calls createTicket, and the presenter's success or failure callback closes the
 * dialog. The image list is read from the helper each time, so the grid, the upload and clean all
 * act on what it currently returns.
 */
package com.quanorix.android.game.sdk.css.mvp.ticket;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.android.game.core.event.EventPublisher;
import com.quanorix.android.game.core.widget.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.base.BaseFragment;
import com.quanorix.android.game.sdk.css.helper.ImagePickerHelper;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.mvp.ticket.adapter.GridImageAdapter;
import com.quanorix.android.game.sdk.css.network.parameter.CreateTicketParameter;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;
import com.quanorix.android.game.sdk.css.utils.LoadingUtil;
import com.quanorix.android.game.sdk.css.utils.ToastUtil;
import com.quanorix.android.game.sdk.css.widget.LabelsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 新建工单页面
 */
public class TicketFragment extends BaseFragment implements ITicketView {

    public static final String TAG = "JK_SDK_" + TicketFragment.class.getSimpleName();

    private TextView mTvProblemSort, mTvProblemDesc, mTvProblemDescLength;
    private LabelsView mLbvFaqType;
    private Spinner mSpContactType;
    private RecyclerView mRvPickResult;
    private EditText mEtProblemDesc, mEtContact;
    private Button mBtnSubmit;

    /*图片显示列表adapter*/
    private GridImageAdapter mPickResultAdapter;

    /*提交联系方式类型array*/
    private String[] mContactTypeArray;
    /*联系方式类型 value*/
    private int mContactTypePos = 0;

    /**
     * Validates input, maps selections to request enums, drives the image picker and creates the
     * ticket, reporting back through this class's ITicketView methods.
     */
    private TicketPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.jk_css_fragment_feedback;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRvPickResult = view.findViewById(R.id.jk_css_rv_pick_result);
        mBtnSubmit = view.findViewById(R.id.jk_css_btn_submit);
        mSpContactType = view.findViewById(R.id.jk_css_sp_contact_type);
        mTvProblemSort = view.findViewById(R.id.jk_css_tv_problem_sort);
        mTvProblemDesc = view.findViewById(R.id.jk_css_tv_problem_desc);
        mLbvFaqType = view.findViewById(R.id.jk_css_lbv_faq_type_labels);
        mEtProblemDesc = view.findViewById(R.id.jk_css_et_problem_desc);
        mEtContact = view.findViewById(R.id.jk_css_et_contact);
        // Html.fromHtml renders the font tag as a red asterisk that marks the field as required;
        // the description header formats jk_css_faq_desc_sub with 300.
        String problem_sort = "<font color='red'>*</font>" + getResources().getString(R.string.jk_css_faq_sort);
        mTvProblemSort.setText(Html.fromHtml(problem_sort));
        String problem_desc = "<font color='red'>*</font>" +
                getResources().getString(R.string.jk_css_faq_desc) +
                "(" + String.format(getResources().getString(R.string.jk_css_faq_desc_sub), "300") + ")";
        mTvProblemDesc.setText(Html.fromHtml(problem_desc));
        mTvProblemDescLength = view.findViewById(R.id.jk_css_tv_problem_desc_length);
    }

    @Override
    protected void initData() {
        mPresenter = new TicketPresenter(this);
        /*FAQ Type数据*/
        ArrayList<String> faqTypeData = new ArrayList<String>();
        faqTypeData.add(getResources().getString(R.string.jk_css_string_problem_type_game));
        faqTypeData.add(getResources().getString(R.string.jk_css_string_problem_type_payment));
        faqTypeData.add(getResources().getString(R.string.jk_css_string_problem_type_report));
        faqTypeData.add(getResources().getString(R.string.jk_css_string_problem_type_bug_suggestion));
        // The four problem types are added in this fixed order, with single selection set;
        // toSubmit later takes the first selected entry as an Integer and passes it to
        // getTicketType.
        mLbvFaqType.setLabels(faqTypeData);
        mLbvFaqType.setSelectType(LabelsView.SelectType.SINGLE);

        initPickResultView();
        initSpinner();
    }

    private void initPickResultView() {
        // Four columns. refreshGridLayout fills the adapter with the picked images, and initEvent
        // wires its item and add-tile clicks.
        mRvPickResult.setLayoutManager(new XGridLayoutManager(getActivity(), 4));
        mPickResultAdapter = new GridImageAdapter(getActivity(), R.color.jk_css_color_262626);
        mRvPickResult.setAdapter(mPickResultAdapter);
    }

    private void initSpinner() {
        // Spinner positions follow this array's order, and mContactTypePos keeps the chosen
        // position for the presenter to map to a contact type.
        mContactTypeArray = getActivity().getResources().getStringArray(R.array.JkCssStrArrayContactType);

        ArrayAdapter<String> kinds = new ArrayAdapter<>(
                getActivity(),
                R.layout.jk_css_layout_contact_type_select, mContactTypeArray
        );
        kinds.setDropDownViewResource(R.layout.jk_css_layout_contact_type_select_drapdown);
        mSpContactType.setAdapter(kinds);
    }

    @Override
    protected void initEvent() {
        // While a finger is down or moving on the description field, the parent is asked not to
        // intercept, so the field's own scrolling gets the gesture; UP hands control back.
        // Returning false leaves normal EditText handling in place.
        mEtProblemDesc.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        mEtProblemDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length is passed as a string into the same format the header uses, so after
                // typing 12 characters the counter shows 12 where the header shows 300.
                mTvProblemDescLength.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.jk_css_faq_desc_sub), editable.length() + ""));
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If validation fails, the click returns before any listener is added or upload
                // started.
                if (!mPresenter.checkSubmit(mLbvFaqType.getSelectLabels(), mContactTypePos,
                        mEtProblemDesc.getText().toString(), mEtContact.getText().toString())) {
                    return;
                }

                /*上传图片并提交工单*/
                FileUploadManager.getInstance().addUploadListener(new FileUploadManager.OnUploadListener() {
                    @Override
                    public void onPreUploadFailure(int code, String msg) {
                        // A failure before uploading starts closes the loading dialog and shows
                        // the message, and no ticket is created.
                        LoadingUtil.getInstance().dismiss();
                        ToastUtil.getInstance().show(getActivity(), msg);
                    }

                    // On success the loading dialog stays up, because the ticket request still
                    // follows; data carries the uploaded files into toSubmit.
                    @Override
                    public void onUploadSuccess(ArrayList<FileUploadManager.ImageFile> data) {
                        /*图片上传成功后执行提交*/
                        toSubmit(data);
                    }

                    // An upload failure closes the dialog, shows the message and logs the file list.
                    @Override
                    public void onUploadFailure(int code, String msg, ArrayList<FileUploadManager.ImageFile> fileArray) {
                        /*图片上传失败*/
                        LoadingUtil.getInstance().dismiss();
                        ToastUtil.getInstance().show(getActivity(), msg);
                        JKCssLog.debug_e(TAG, "upload failure files:" + Arrays.toString(fileArray.toArray()));
                    }
                });
                // Uploads the list getImageList returns at click time; the loading dialog then
                // stays until an upload callback or a ticket result dismisses it.
                FileUploadManager.getInstance().startUpload(getImageList());
                LoadingUtil.getInstance().show(getActivity());
            }
        });

        mSpContactType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored; onNothingSelected falls back to 0, the first
                // contact type.
                mContactTypePos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mContactTypePos = 0;
            }
        });

        mPickResultAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A tap on an item previews the picked image at that position, and the add tile
                // opens the picker, both through the presenter.
                mPresenter.preImages(position);
            }

            @Override
            public void onAddPicClick() {
                mPresenter.toImagePicker();
            }

        });
    }

    @Override
    protected void pullData() {

    }

    /**
     * When the fragment is shown again, the grid is rebuilt from the picker helper, since the list
     * may have changed while it was hidden.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshGridLayout();
        }
    }

    @Override
    public boolean isActivityFinishing() {
        // Returns false when the fragment has no activity, so a detached fragment is not reported
        // as finishing.
        return getActivity() != null && getActivity().isFinishing();
    }

    @Override
    public ArrayList<ImageItem> getImageList() {
        // Reads the helper's last pick on every call instead of keeping a field, so the grid, the
        // upload and clean stay in step with it.
        return ImagePickerHelper.getInstance().getLastPickImageList();
    }

    @Override
    public void showErrorTips(String tips) {
        ToastUtil.getInstance().show(getActivity(), tips);
    }

    @Override
    public void showPickResult(ArrayList<ImageItem> images) {
        refreshGridLayout();
    }

    private void refreshGridLayout() {
        mPickResultAdapter.replaceData(getImageList());
    }

    /**
     * 上传完成后提交工单
     * @param data
     */
    private void toSubmit(ArrayList<FileUploadManager.ImageFile> data) {
        // Relies on checkSubmit having required a label: toArray()[0] throws on an empty
        // selection, and the entry must be an Integer for the cast.
        CreateTicketParameter.TicketType ticketType = mPresenter.getTicketType((Integer) mLbvFaqType.getSelectLabels().toArray()[0]);
        CreateTicketParameter.ContactType contactType = mPresenter.getContactType(mContactTypePos);
        // The description and contact are read again here, after the upload finishes, not captured
        // at the click.
        mPresenter.createTicket(ticketType, mEtProblemDesc.getText().toString(), data, contactType, mEtContact.getText().toString());
    }

    /**
     * 提交工单成功回调
     */
    @Override
    public void showCreateTicketSuccess() {
        ToastUtil.getInstance().show(getActivity(), R.string.jk_css_string_submit_success_tips, Toast.LENGTH_LONG);
        LoadingUtil.getInstance().dismiss();
        // A Handler made with no looper argument uses the calling thread's looper; one second
        // later the form is cleared and event 5 is published.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                clean();
                EventPublisher.instance().publish(5);
            }
        }, 1000);

    }

    /**
     * 清除本次提交信息
     */
    private void clean() {
        // Resets every input to its starting state; the list returned by the helper is cleared in
        // place before the grid is rebound to it.
        mSpContactType.setSelection(0);
        mEtContact.setText("");
        mEtProblemDesc.setText("");
        mLbvFaqType.clearAllSelect();
        getImageList().clear();
        refreshGridLayout();
    }

    /**
     * 提交工单失败回调
     * @param code
     * @param msg
     */
    @Override
    public void showCreateTicketFailure(int code, String msg) {
        // Unlike success, failure leaves the form contents in place, so a second submit resends
        // the same input.
        LoadingUtil.getInstance().dismiss();
        ToastUtil.getInstance().show(getActivity(), msg);
    }
}
