/*
 * Lets the user edit a NotesMo's title, labels and subject, then returns the edited note as an
 * activity result. A caller starts it through a startEditNotesActivity overload, which stores the
 * note under INTENT_MO. onCreate reads the note back, fills the views, and finishes at once if no
 * note was passed. Tapping the subject row opens SubjectListActivity, whose result replaces
 * mSubjectMo. Confirm writes the views and mSubjectMo into the same NotesMo and returns it; the
 * caller reads it with getResultData.
 */
package com.abc.agency.baseui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.abc.agency.baseapi.mo.NotesMo;
import com.abc.agency.baseapi.mo.SubjectMo;
import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.AddCustomLabelView;
import com.abc.agency.baseui.ui.widget.ArrowItemView;
import com.abc.agency.baseui.ui.widget.NoEmojiMultiEditInputView;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class EditNoteActivity extends ActionBarActivity {
    public static final String INTENT_MO = "INTENT_MO";

    /**
     * Request code for SubjectListActivity, checked again in onActivityResult.
     */
    public static final int SUBJECT_REQUEST_CODE = 0x1;

    NoEmojiMultiEditInputView etName;
    AddCustomLabelView alLabel;
    ArrowItemView arrowCourseSubject;
    Button btnConfirm;
    LinearLayout activitySaveWeiKe;

    private NotesMo notesMo;

    /**
     * Must run after setContentView. It makes the name field a single centred line capped by
     * setMaxCount(20) that scrolls sideways instead of wrapping.
     */
    public void findView() {
        etName = findViewById(R.id.em_edit_name);
        arrowCourseSubject = findViewById(R.id.arrow_course_subject);
        alLabel = findViewById(R.id.al_label);
        btnConfirm = findViewById(R.id.btn_confirm);
        activitySaveWeiKe = findViewById(R.id.activity_save_wei_ke);

        etName.setMaxCount(20);
        etName.setContentGravity(Gravity.CENTER_VERTICAL);
        etName.hideStatTextView();
        etName.setEditGravity(Gravity.CENTER);
        etName.setContentMaxLine(1);
        etName.setHorizontallyScrolling(true);
    }

    /**
     * Reads the note from the result intent of a confirmed edit; data must be non-null.
     */
    public static NotesMo getResultData(Intent data) {
        return data.getParcelableExtra(INTENT_MO);
    }


    public static void startEditNotesActivity(Activity from, NotesMo notesMo, int requestCode) {
        Intent intent = new Intent(from, EditNoteActivity.class);
        intent.putExtra(INTENT_MO, notesMo);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * In this overload the fragment starts the activity, so the result is delivered to the
     * fragment's onActivityResult.
     */
    public static void startEditNotesActivity(Fragment from, NotesMo notesMo, int requestCode) {
        Intent intent = new Intent(from.getActivity(), EditNoteActivity.class);
        intent.putExtra(INTENT_MO, notesMo);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_note);
        findView();

        setTitle(getString(R.string.save_note));
        showBackIcon();
        notesMo = getIntent().getParcelableExtra(INTENT_MO);
        // A missing note finishes before initData and initListener run, so neither of them touches
        // a null notesMo.
        if (notesMo == null) {
            finish();
            return;
        }
        initData(notesMo);
        initListener();

    }

    private void initData(NotesMo notesMo) {
        if (!TextUtils.isEmpty(notesMo.title)) {
            etName.setContentText(notesMo.title);
            // Puts the cursor after the last character of the existing title.
            etName.setSelection(notesMo.title.length());
        }

        List<String> labelList = notesMo.labelList;
        // Labels are added in list order; a null list leaves the label view empty.
        if (labelList != null) {
            for (String l : labelList) {
                alLabel.addLabelText(l);
            }
        }

        if (!TextUtils.isEmpty(notesMo.subjectName)) {
            arrowCourseSubject.setTvContent(notesMo.subjectName);
            // Only the id and name are known here. They are enough for the subject list to be told
            // the current subject when it opens.
            mSubjectMo = new SubjectMo();
            mSubjectMo.id = notesMo.subjectId;
            mSubjectMo.name = notesMo.subjectName;
        }


    }

    private void initListener() {

        arrowCourseSubject.setOnClickListener(v -> {
            // -1 is sent when no subject has been set yet.
            long sid = mSubjectMo != null ? mSubjectMo.id : -1;
            SubjectListActivity.startSubjectListActivity(this, SUBJECT_REQUEST_CODE, sid);
        });

        btnConfirm.setOnClickListener(v -> {
            // Whitespace-only names are rejected: "  " trims to empty, a toast is shown and no
            // result is set.
            if (TextUtils.isEmpty(etName.getContentText().toString().trim())) {
                ToastUtils.showShort(R.string.please_input_note_name);
                return;
            }
            if (mSubjectMo != null) {
                notesMo.subjectId = mSubjectMo.id;
                notesMo.subjectName = mSubjectMo.name;
            }

            notesMo.title = etName.getContentText().toString().trim();
            // Labels are returned as one combined string in lableStr, not as labelList.
            notesMo.lableStr = alLabel.getAllLabelStr();
            Intent intent = new Intent();
            intent.putExtra(INTENT_MO, notesMo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

    }

    /**
     * Subject chosen so far. It stays null until initData finds a subject name or the picker
     * returns one.
     */
    private SubjectMo mSubjectMo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == SUBJECT_REQUEST_CODE) {
            // A subject is taken only from a RESULT_OK reply that carries a non-null "subject"
            // extra; any other reply keeps the previous choice.
            if (data != null && data.getParcelableExtra("subject") != null && arrowCourseSubject != null) {
                mSubjectMo = data.getParcelableExtra("subject");
                arrowCourseSubject.setTvContent(mSubjectMo.name, 21, getResources().getColor(R.color.b4));
            }
        }
    }
}
