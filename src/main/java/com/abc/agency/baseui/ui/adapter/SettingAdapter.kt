package com.abc.agency.baseui.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.abc.agency.baseapi.mo.ClassMo
import com.abc.agency.baseui.R
import com.abc.agency.baseui.ui.activity.ClassDetailActivity
import com.abc.agency.baseui.ui.activity.MyClassActivity
import com.abc.agency.baseui.ui.view.CircleImageView
import com.abc.agency.baseui.ui.widget.ShowLabelsView
import com.abc.agency.baseui.utils.CommonUtil
import com.abc.agency.baseui.utils.ImageLoaderUtil
import com.blankj.utilcode.util.SizeUtils
import com.pulltorefresh.tyk.library.adapter.viewholder.BaseViewHolder

/**
 * Shows class rows in either the teacher row layout or the class list layout. The viewType passed
 * in picks the layout for every row unless the base adapter reports its own nonzero type.
 */
class SettingAdapter(context: Context, viewType: Int) : BaseAdapter<ClassMo, BaseViewHolder>() {
  /**
   * STUDENT_INFO is 0 and STUDENT_CLASS is 1; these are the codes that getItemViewType returns and
   * that createCustomViewHolder and bindCustomViewHolder compare against. STUDENT_INFO equals the
   * 0 that getItemViewType reads as "no type from the base adapter".
   */
  var STUDENT_INFO = 0
    private set
  val STUDENT_CLASS = 1
  var mContext: Context? = null
  /**
   * If this is null, or is neither 0 nor 1, getItemViewType returns -1 and createCustomViewHolder
   * returns null for that row.
   */
  var mViewType: Int? = null

  init {
    mContext = context
    mViewType = viewType
  }

  /**
   * The parameter i is the code from getItemViewType. 0 inflates the teacher row and 1 inflates
   * the class card; any other code gets no holder.
   */
  override fun createCustomViewHolder(viewGroup: ViewGroup, i: Int): BaseViewHolder? {
    if (i == STUDENT_INFO) {
      val view = LayoutInflater.from(mContext).inflate(R.layout.item_class_teacher, viewGroup, false)
      return ClassForTeacherHolder(view)
    } else if (i == STUDENT_CLASS) {
      val view = LayoutInflater.from(mContext).inflate(R.layout.item_fine_class_new, viewGroup, false)
      return ClassListHolder(view)
    }

    return null
  }

  override fun bindCustomViewHolder(baseViewHolder: BaseViewHolder, o: ClassMo, i: Int) {
    // The type is worked out again here, so each cast below matches the holder class that
    // createCustomViewHolder built for the same code.
    val type = getItemViewType(i)
    if (type == STUDENT_INFO) {
      val holder = baseViewHolder as ClassForTeacherHolder
      // The row data is read with getItem(i) instead of the o parameter.
      val mo = getItem(i) as ClassMo

      ImageLoaderUtil.loadImage(holder.mCirAvatar, mo.classLogoUrl,
          R.drawable.class_default)
      holder.mTvName!!.text = mo.classTitle
      holder.mTvDes!!.text = mo.classTimeStr
    } else if (type == STUDENT_CLASS) {
      val holder = baseViewHolder as ClassListHolder
      val mo = getItem(i) as ClassMo
      ImageLoaderUtil.loadImage(holder.mIvIcon, mo.classLogoUrl,
          R.drawable.class_default)
      holder.mTvTitle!!.text = mo.classTitle
      holder.mTvDate!!.text = mo.classTimeStr

      // The price text color is set to c5 only when the layout has a tv_price view.
      if (holder.mTvPrice != null) {
        val colorStateList = ColorStateList.valueOf(mContext?.resources?.getColor(R.color.c5)!!)
        holder.mTvPrice!!.setTextColor(colorStateList)
      }
      // The price string joins the rmb2 resource with CommonUtil.getRealPrice(mo.price), passing
      // 10 and 21 to diffSizeString.
      holder.mTvPrice!!.text = CommonUtil.diffSizeString(mContext?.getString(R.string.rmb2),
          CommonUtil.getRealPrice(mo.price), 10, 21)
      // join_num is a format string, and the student count fills its placeholder.
      holder.mTvPeople!!.text = mContext!!.getString(R.string.join_num, mo.studentCount)

      // The label view is hidden for a null or empty list. This resets a recycled card that showed
      // labels for an earlier item.
      if (mo.labelBOList != null && mo.labelBOList.size > 0) {
        holder.showLabelView?.visibility = View.VISIBLE
        holder.showLabelView?.addLabel(mo.labelBOList, SizeUtils.dp2px(15f), 10f, SizeUtils.dp2px(4f))
      } else {
        holder.showLabelView?.visibility = View.GONE
      }
    }
  }

  /**
   * Example: the base returns 0 and mViewType is 1, so the result is STUDENT_CLASS. The base
   * returns 0 and mViewType is 5, so the result is -1.
   */
  override fun getItemViewType(position: Int): Int {
    // a nonzero type from the base adapter takes precedence over the configured view type
    return if (super.getItemViewType(position) != 0) {
      super.getItemViewType(position)
    } else if (mViewType != null && mViewType == STUDENT_INFO) {
      STUDENT_INFO
    } else if (mViewType != null && mViewType == STUDENT_CLASS) {
      STUDENT_CLASS
    } else {
      -1
    }
  }

  inner class ClassForTeacherHolder(itemView: View) : BaseViewHolder(itemView) {
    internal var mCirAvatar: CircleImageView? = null
    internal var mTvName: TextView? = null
    internal var mTvDes: TextView? = null
    internal var mRlItem: RelativeLayout? = null

    /**
     * The views are looked up once per holder and reused each time the holder is bound.
     */
    init {
      mCirAvatar = itemView.findViewById(R.id.cir_avatar)
      mTvName = itemView.findViewById(R.id.tv_name)
      mTvDes = itemView.findViewById(R.id.tv_des)
      mRlItem = itemView.findViewById(R.id.rl_item)
      mRlItem!!.setOnClickListener {}
    }
  }

  inner class ClassListHolder(itemView: View) : BaseViewHolder(itemView) {
    internal var mTvTitle: TextView?
    internal var mTvPeople: TextView?
    internal var mTvDate: TextView?
    internal var mTvPrice: TextView?
    internal var mIvIcon: ImageView?
    internal var mRlMain: CardView?
    internal var showLabelView: ShowLabelsView?

    init {
      mTvTitle = itemView.findViewById(R.id.tv_title)
      mTvPeople = itemView.findViewById(R.id.tv_people)
      mTvDate = itemView.findViewById(R.id.tv_date)
      mTvPrice = itemView.findViewById(R.id.tv_price)
      // iv_icon is resolved through the R class of com.selvevia.bsmeet.room, not this module's R.
      mIvIcon = itemView.findViewById(com.selvevia.bsmeet.room.R.id.iv_icon)
      mRlMain = itemView.findViewById(R.id.card_view_main)
      showLabelView = itemView.findViewById(R.id.showLabelView)
      // A tap reads the item at the holder's layoutPosition at click time, so it follows
      // rebinding. The cast needs mContext to be a MyClassActivity and throws for any other
      // context.
      mRlMain!!.setOnClickListener {
        ClassDetailActivity.startClassDetailActivity(mContext as MyClassActivity,
            -1, getItem(layoutPosition) as ClassMo, false)
      }
    }
  }
}
