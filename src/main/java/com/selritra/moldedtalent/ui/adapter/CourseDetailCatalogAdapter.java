/*
 * Shows a course catalog as a two-level expandable list, where items of type 0 are chapters and
 * any other type is drawn as a section. Tapping a chapter expands or collapses its sections in
 * place and flips its arrow icon. Tapping a section goes to the hosting Context, which must
 * implement View.OnClickListener. The section object rides along as the view's tag so that
 * listener can tell which section was tapped.
 */
package com.selritra.moldedtalent.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selritra.moldedtalent.R;
import com.selritra.moldedtalent.net.response.CourseDetailChapter;
import com.selritra.moldedtalent.net.response.CourseDetailSection;

import java.util.List;

public class CourseDetailCatalogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private String strLearnProgress;

    private int chapterDown;
    private int chapterUp;

    private View.OnClickListener onSectionClickListener;


    public CourseDetailCatalogAdapter(Context mContext, List<MultiItemEntity> data) {
        super(data);
        this.mContext = mContext;
        // The cast throws ClassCastException at construction if the Context passed in is not also
        // a View.OnClickListener.
        onSectionClickListener = (View.OnClickListener) mContext;

        chapterDown = R.drawable.icon_down;
        chapterUp = R.drawable.icon_up;

        // This template is used with String.format to fill in a section's study progress value.
        strLearnProgress = mContext.getString(R.string.str_learn_progress);


        // The view type comes from each entity's getItemType, so chapters must report 0 and
        // sections 1 for the casts in convert to hold.
        addItemType(0, R.layout.item_course_detail_catlog_chapter);
        addItemType(1, R.layout.item_course_detail_catlog_section);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final CourseDetailChapter chapterBean = (CourseDetailChapter) item;

                helper.setText(R.id.tvChapterName, chapterBean.getName());
                helper.setImageResource(R.id.ivExpandStatus, chapterBean.isExpanded() ? chapterUp : chapterDown);

                // The listener is created again on every bind so that it captures the chapter now
                // shown in this recycled row.
                helper.getView(R.id.llCourseRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chapterBean.hasSubItems()) {
                            if (chapterBean.isExpanded()) {
                                // The position is read at click time, not bind time, because
                                // expanding or collapsing earlier chapters shifts later rows.
                                // expand and collapse insert or remove the chapter's sections
                                // after it and update its expanded flag, which the icon line below
                                // then reads.
                                collapse(helper.getAdapterPosition());
                            } else {
                                expand(helper.getAdapterPosition());
                            }
                        } else {
                            // With no sections only the flag flips, so the arrow still toggles
                            // even though no rows are added or removed.
                            chapterBean.setExpanded(!chapterBean.isExpanded());
                        }
                        helper.setImageResource(R.id.ivExpandStatus, chapterBean.isExpanded() ? chapterUp : chapterDown);
                    }
                });


                break;
            default:
                CourseDetailSection courseSectionBean = (CourseDetailSection) item;

                // A section without a video file (none uploaded yet) shows no duration.
                CourseDetailSection.CourseVideoFileBean videoFileBean = courseSectionBean.getCourseVideoFile();

                helper.setText(R.id.tvCourseName, courseSectionBean.getName());
                helper.setText(R.id.tvCourseTime, videoFileBean == null ? "" : videoFileBean.getDuration());
                helper.setVisible(R.id.vCourseLine, courseSectionBean.isLastOne());
                // A null, empty or "0" schedule shows 未学习, while any other value, for example
                // "45", is put into the progress template.
                if (!"0".equals(courseSectionBean.getStudySchedule()) && !TextUtils.isEmpty(courseSectionBean.getStudySchedule())) {
                    helper.setText(R.id.tvCourseLearPercent, String.format(strLearnProgress, courseSectionBean.getStudySchedule()));
                } else {
                    helper.setText(R.id.tvCourseLearPercent, "未学习");
                }

                View itemView = helper.getView(R.id.llCourseRoot);
                itemView.setTag(courseSectionBean);
                // One shared listener serves every section row, and it reads the tag set just
                // above to learn which section was tapped.
                itemView.setOnClickListener(onSectionClickListener);

                break;
        }
    }
}
