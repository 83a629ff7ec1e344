/*
 * Makes a CoordinatorLayout child slide up over the view with id head as the user scrolls, and
 * settle with an animation afterwards. Measuring sizes the child to the parent height minus a 44dp
 * first floor. Layout places it 12dp below the bottom of card_headview inside the dependency,
 * which fixes the slide range minOffset..maxOffset. Nested-scroll callbacks turn dy into a clamped
 * translationY, update currentState and report progress to two listeners. After a gesture stops,
 * or when a public animate method is called, a ValueAnimator moves the translation instead. The
 * context and child are captured in onMeasureChild, so a measure pass must come before any animate
 * or switch call.
 */
package com.dorronor.waimai.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.R

/**
 * Keeps its slide state in fields across callbacks and writes all translation to the single child
 * stored in mChild.
 */
class HeadBehavior : CoordinatorLayout.Behavior<View> {
    var onStateChangeListener: ((Int) -> Unit)? = null
    /**
     * Assigned in onMeasureChild; the lazy pixel sizes read it, so reading them before the first
     * measure fails.
     */
    lateinit var mContext: Context
    private lateinit var mChild: View
    /**
     * The strip in pixels that stays visible above the child when it is fully collapsed, for
     * example 44dp at density 3 gives 132px.
     */
    private val firsFloor by lazy { dp2px(44, mContext).toInt() }
    private val bottomMargin by lazy { dp2px(80, mContext).toInt() }
    private val tempRect1 = Rect()
    private val tempRect2 = Rect()
    /**
     * Refreshed on every layout from the card's bottom edge, so minOffset follows the header's
     * current height.
     */
    private var secondFloor: Int = 0// 二楼高度
    private var minOffset = 0 // 最小偏移量 -（二楼高度 - 一楼高度），
    private var maxOffset = 0 // 0是头部完全展开的位置
    /**
     * Starts as MIDDLE with translation 0, which isNeedOffset accepts, so the first drag can move
     * the child right away.
     */
    private var currentState = STATE_MIDDLE
    /**
     * Only one settle animation lives at a time; doAnimator cancels a running one before it
     * replaces it.
     */
    private var finishAnimator: ValueAnimator? = null // 停止滑动后执行的动画
    /**
     * Milliseconds for the whole collapse range; partial moves get a share of it in proportion to
     * their distance.
     */
    private val shortDuration = 300
    private val longDuration = 500
    val TAG = HeadBehavior::class.java.canonicalName
    // 下拉或者上滑监听，
    var firstProgressListener: ((offset: Float, maxOffset: Float) -> Unit)? =
        { _, _ -> }
    /**
     * Called with the translation and maxOffset whenever the translation is zero or positive.
     */
    var secondProgressListener: ((offset: Float, maxOffset: Float) -> Unit)? =
        { _, _ -> }

    constructor() : super()
    /**
     * CoordinatorLayout calls this constructor when the class is named in a layout_behavior
     * attribute in XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * The state codes are only compared for equality, so their values have no other meaning.
     */
    companion object {
        private const val STATE_EXPANDE = 0x00012
        private const val STATE_CLOSE = 0x00013
        private const val STATE_MIDDLE = 0x00014
    }

    /**
     * Converts with the screen density, for example 44dp at density 2.75 gives 121px.
     */
    fun dp2px(dp: Int, context: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            context.resources.displayMetrics
        )
    }

    /**
     * Returns the first view from getDependencies, or null when the list itself is null.
     */
    private fun findFirstDependency(list: MutableList<View>?): View? {
        return list?.get(0)
    }

    // 测量孩子
    override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int
    ): Boolean {
        Log.d("jyw","onMeasureChild")
        // 保存带参数的上下文
        mContext = parent.context
        mChild = child
        val layoutParams: ViewGroup.LayoutParams = child.layoutParams
        val childLpHeight: Int = layoutParams.height
        // Only WRAP_CONTENT and MATCH_PARENT heights get custom sizing; a fixed height falls
        // through to false and CoordinatorLayout measures it the default way.
        when (childLpHeight) {
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT -> {
                val dependencies = parent.getDependencies(child)
                // 没有依赖关系，继续交给父类进行测量
                val dependency = findFirstDependency(dependencies)
                if (dependency == null) {
                    return false
                }
                // Copies fitsSystemWindows from the header to the child so both take the same
                // insets.
                if (ViewCompat.getFitsSystemWindows(dependency)) {
                    if (!ViewCompat.getFitsSystemWindows(child)) {
                        ViewCompat.setFitsSystemWindows(child, true)
                        if (ViewCompat.getFitsSystemWindows(child)) {
                            // 重新走一遍测量布局流程
                            child.requestLayout()
                            // Skips measuring on this pass; the requested layout measures again,
                            // and since the child now fits the system windows it reaches the
                            // sizing code.
                            return true
                        }
                    }
                }
                // 取父容器的高度，计算自己这个View的高度，即总高度-一楼的高度
                var availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
                // A spec with size zero, such as an unspecified one, would make the height
                // negative, so the parent's current height is used instead.
                if (availableHeight == 0) {
                    // If the measure spec doesn't specify a size, use the current height
                    // 如果父容器没有测量出自己的尺寸，我们先用当前的父容器高度来计算
                    availableHeight = parent.height
                }
                // 子View需要的高度
                val height =
                    availableHeight - firsFloor
                // MATCH_PARENT forces the height exactly, while WRAP_CONTENT only caps it; for
                // example a 2000px parent and a 132px first floor give 1868px.
                val heightMeasureSpec: Int = if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT)
                    View.MeasureSpec.makeMeasureSpec(
                        height,
                        View.MeasureSpec.EXACTLY
                    ) else View.MeasureSpec.makeMeasureSpec(
                    height,
                    View.MeasureSpec.AT_MOST
                )
                // 开始测量这个View
                parent.onMeasureChild(
                    child,
                    parentWidthMeasureSpec,
                    widthUsed,
                    heightMeasureSpec,
                    heightUsed
                )
                // Returning true tells CoordinatorLayout that the child is measured and it must
                // not measure it again.
                return true
            }
            else -> {
            }
        }
        return false
    }

    // 把child放到依赖View的二楼下方，没有依赖时交给父类布局
    override fun onLayoutChild(
        parent: CoordinatorLayout,
        child: View,
        layoutDirection: Int
    ): Boolean {
        Log.d("jyw","onLayoutChild")
        val dependencies = parent.getDependencies(child)
        // Without a dependency the child is laid out by the default behavior and the offsets keep
        // their old values.
        findFirstDependency(dependencies)?.let { dependency ->
            val llActivity =
                dependency.findViewById<View>(R.id.cl_activities)
            val cardView = dependency.findViewById<View>(R.id.card_headview)
            dependency.findViewById<View>(R.id.iv_shop_logo)
            Log.e("HeadBehavior","onLayoutChild:"+if(llActivity.visibility == View.VISIBLE)"visiable" else "GONE")
            // View.bottom is relative to the card's parent, so this is the card's bottom edge
            // inside the header layout.
            secondFloor = cardView.bottom
            // child顶部对齐二楼底部，再往下留出12dp
            tempRect2[0, 0, child.measuredWidth] = child.measuredHeight
            tempRect2.offset(
                0,
                secondFloor + parent.context.resources
                    .getDimensionPixelSize(R.dimen.dp_12)
            )
            // Example: a card bottom of 432 and dp_12 of 36px put the child's top at 468.
            child.layout(0, tempRect2.top, tempRect2.right, tempRect2.bottom)
            // With secondFloor 432 and firsFloor 132, minOffset is -300, so a fully collapsed
            // child's top lands at 168, which is the first floor plus the 12dp gap.
            minOffset = -(secondFloor - firsFloor)
            maxOffset = 0
            return true
        }
        super.onLayoutChild(parent, child, layoutDirection)
        return true
    }

    /**
     * 嵌套滑动被接受时回调，这里只打印日志
     *
     * @param coordinatorLayout CoordinatorLayout
     * @param child             header
     * @param directTargetChild 直接子view
     * @param target            recycler
     * @param axes              滑动方向，和nestedScrollAxes一样
     * @param type              滑动类型
     */
    override fun onNestedScrollAccepted(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ) {
        Log.d("jyw","onNestedScrollAccepted")
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type)
        Log.e(TAG,"onNestedScrollAccepted:"+target.javaClass.canonicalName)

    }

    /**
     * 消耗X,Y轴方向上的滚动距离
     * @param coordinatorLayout CoordinatorLayout
     * @param child             header
     * @param target            recycler
     * @param dx                x轴方向上滚动的距离
     * @param dy                y轴方向上滚动的距离
     * @param consumed          X,Y轴消耗的距离
     * @param type              The type of input which caused this event, ViewCompat#TYPE_TOUCH or ViewCompat#TYPE_NON_TOUCH.
     */
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        Log.d("jyw","onNestedPreScroll")
        Log.e(TAG, "dyUnconsumed:${target}")
        // Runs before the target scrolls, so the header moves first and the list only gets the
        // distance left over.
        if (isNeedOffset(child, target, dy, type)) {
            if (type == ViewCompat.TYPE_TOUCH) {
                offsetChild(child, dy) // 滑动头部view
                changeState(child)
            }
            // Once isNeedOffset agrees, all of dy is consumed, even for TYPE_NON_TOUCH input where
            // the header is not moved, so the target does not scroll for that step.
            consumed[1] = dy
        }
    }

    /**
     * target滚动后剩余未消耗的距离会回调到这里
     * @param coordinatorLayout CoordinatorLayout
     * @param child             header
     * @param target            recycler
     * @param dxConsumed        x轴方向上本次滚动消耗的距离
     * @param dyConsumed        y轴方向上本次滚动消耗的距离
     * @param dxUnconsumed      x轴方向上还需要继续滚动的距离
     * @param dyUnconsumed      y轴方向上还需要继续滚动的距离
     * @param type              The type of input which caused this event, ViewCompat#TYPE_TOUCH or ViewCompat#TYPE_NON_TOUCH.
     */
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: View, target: View,
        dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
        dyUnconsumed: Int, type: Int
    ) {
        Log.d("jyw","onNestedScroll")
        // Gets the distance the target could not use itself, for example a downward drag that
        // reaches the top of the list.
        if (isNeedOffset(child, target, dyUnconsumed, type)) {
            if (type == ViewCompat.TYPE_TOUCH) {
                offsetChild(child, dyUnconsumed)
                changeState(child)
            }
        }
    }

    // 判断是否需要处理滑动事件，状态不同可以多样化处理
    private fun isNeedOffset(child: View, target: View, dy: Int, type: Int): Boolean {
        Log.d("jyw","判断是否需要位移 == $dy")
        val translationY = child.translationY
        Log.d("jyw","isNeedOffset translationY== $translationY  ---secondFloor == $secondFloor")
        // For example, collapsed with the list at its top and a downward drag of dy -20 returns
        // true; an upward drag of dy 20 returns false and the list scrolls instead.
        when (currentState) { // 头部全部展开状态
            STATE_EXPANDE -> if (dy > 0) {
                return true
            }
            // 头部折叠状态：手指下拉(dy < 0)并且列表已经到顶部时才移动头部
            STATE_CLOSE -> if (dy < 0 && !canScrollDown(target)) {
                return true
            } // 头部折叠一部分状态
            // Offsets clamp to at most 0, so any drag in the middle state moves the header until
            // it reaches an end.
            STATE_MIDDLE -> if (translationY <= 0) {
                return true
            }
        }
        return false
    }

    /**
     * target惯性滑动之前调用，判断是否消耗这次fling
     * @param coordinatorLayout CoordinatorLayout
     * @param child             header
     * @param target            recycler
     * @param velocityX         x轴方向上的速度
     * @param velocityY         y轴方向上的速度
     * @return boolean
     */
    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float): Boolean {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    private fun canScrollUp(target: View): Boolean {
        Log.d("jyw","canScrollUp")
        return true
    }

    /**
     * Despite its name, this returns true while the target still has content above it, meaning it
     * is not at its top.
     */
    private fun canScrollDown(target: View): Boolean {
        Log.d("jyw","canScrollDown")
        if (target is RecyclerView) {
            val layoutManager: RecyclerView.LayoutManager? = target.layoutManager
            val linearLayoutManager: LinearLayoutManager? =
                if ((layoutManager is LinearLayoutManager)) {
                    layoutManager
                } else {
                    null
                }
            val canVerticalScroll: Boolean? = linearLayoutManager?.canScrollVertically()
            val firstVisibleItem: Int =
                linearLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
            // A layout manager that is not a LinearLayoutManager yields null here, so the list
            // counts as being at its top.
            return if (canVerticalScroll == true) {
                !(firstVisibleItem == 0)
            } else {
                false
            }

        } else {
            Log.d("jyw","secondFloor == $secondFloor -- target ScrollY ==${target.scrollY}")
            // Views other than RecyclerView count as being at the top only when scrollY is zero.
            return target.scrollY > 0
        }
    }

    /*
     * 按dy平移头部，位移限制在 minOffset -- maxOffset 之间
     */
    private fun offsetChild(child: View, dy: Int) {
        Log.d("jyw","offsetChild")
        // Example: translation -100 and dy 50 give -150; with minOffset -300 it stays -150, and
        // any positive result is cut to maxOffset 0.
        val offset = (child.translationY - dy).toInt()
        child.translationY =
            if (offset < 0) Math.max(minOffset, offset).toFloat() else Math.min(
                maxOffset, offset
            ).toFloat()
        notifyOffsetChange(child)
    }

    /**
     * 停止滑动时，调用
     * @param coordinatorLayout CoordinatorLayout
     * @param child             header
     * @param target            滑动的view
     * @param type              滑动的类型
     */
    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, type: Int) {
        Log.d("jyw","onStopNestedScroll")
        // Runs for every type of nested scroll that stops, so it can fire both after the touch
        // ends and again after a fling.
        onScrollFinish(child)
        Log.e(TAG,"onStopNestedScroll:"+target.javaClass.canonicalName)
    }

    // 根据当前位移改变状态
    private fun changeState(child: View) {
        Log.d("jyw","changeState")
        val translationY = child.translationY.toInt()
        // The comparison uses the integer translation, so only an exact end value counts as CLOSE
        // or EXPANDE.
        if (translationY == minOffset) {
            currentState = STATE_CLOSE
        } else if (translationY == maxOffset) {
            currentState = STATE_EXPANDE
        } else {
            currentState = STATE_MIDDLE
        }
    }

    /**
     * 表示child是否依赖dependency
     * @param parent
     * @param child
     * @param dependency
     * @return
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Choosing the view with id head here is what makes it appear in getDependencies for
        // measuring and layout.
        return dependency.id == R.id.head
    }

    /**
     * 停止滑动后，根据当前位置执行回弹动画
     */
    private fun onScrollFinish(child: View) {
        Log.d("jyw","onScrollFinish")
        doAnimator(obtainAnimate(child))
    }

    /**
     * 以动画展开头部
     */
    fun animateToExpand() {
        Log.d("jyw","animateToExpand底部")
        // Uses mChild, so it needs a prior onMeasureChild.
        doAnimator(obtainAnimateMiddleToExpand(mChild))
    }


    fun animateToMiddle() {
        Log.d("jyw","animateToMiddle中间")
        doAnimator(obtainAnimateMiddleSpringback(mChild))
    }

    fun switchToCloseState() {
        Log.d("jyw","switchToCloseState上部")
        // The jump is not animated; currentState follows it.
        mChild.translationY = minOffset.toFloat()
        changeState(mChild)
        notifyOffsetChange(mChild)
    }

    /**
     * 执行动画
     */
    private fun doAnimator(animator: ValueAnimator?) {
        Log.d("jyw","doAnimator")
        // Cancelling also calls onAnimationEnd, so currentState takes the position where the old
        // animation stopped.
        if (finishAnimator != null && finishAnimator!!.isRunning) { // 这里有打断效果
            finishAnimator?.cancel()
        }
        // A null animator still replaces the field, so the result is only that any running
        // animation stops.
        finishAnimator = animator
        // Each frame writes the child's translation and reports progress, just as a drag does.
        finishAnimator?.addUpdateListener { valueAnimator ->
            if (valueAnimator != null) {
                val value = valueAnimator.animatedValue as Float
                mChild.translationY = value
                notifyOffsetChange(mChild)
            }
        }
        finishAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                Log.e(TAG,"onAnimationRepeat")
            }

            // The state is decided only once the animation settles, so the nested-scroll checks
            // see MIDDLE while it runs.
            override fun onAnimationEnd(animation: Animator) {
                Log.e(TAG,"onAnimationEnd")
                changeState(mChild)
            }

            override fun onAnimationCancel(animation: Animator) {
                Log.e(TAG,"onAnimationCancel")
            }

            override fun onAnimationStart(animation: Animator) {
                Log.e(TAG,"onAnimationStart")
            }

        })
        finishAnimator?.let {
            it.start()
        }
    }

    /**
     * 通知出去状态的改变
     * @param child
     */
    private fun notifyOffsetChange(child: View) {
        Log.d("jyw","notifyOffsetChange")
        val translationY = child.translationY
        // A negative translation reports how far the child is collapsed out of the full range, for
        // example (150, 300) at -150.
        if (translationY < 0) {
            firstProgressListener?.invoke(Math.abs(translationY), Math.abs(minOffset).toFloat())
        } else {
            secondProgressListener?.invoke(translationY, maxOffset.toFloat())
        }
    }

    /**
     * 在不同的手势位置需要采取不同的动画
     */
    private fun obtainAnimate(child: View): ValueAnimator? {
        Log.d("jyw","obtainAnimate")
        // Only a middle position with a positive translation gets an animation; otherwise null is
        // returned and the child stays where the drag left it.
        if (currentState != STATE_MIDDLE) {
            return null
        }
        val translationY = child.translationY.toInt()
        if (translationY <= 0) {
            return null
        }
        // A position up to half of maxOffset springs back to 0; a position beyond it animates to
        // maxOffset.
        return if (translationY <= maxOffset / 2) {
            obtainAnimateMiddleSpringback(child)
        } else {
            obtainAnimateMiddleToExpand(child)
        }
    }

    private fun obtainAnimateMiddleToClose(child: View): ValueAnimator {
        Log.d("jyw","obtainAnimateMiddleToClose")
        val animator = ValueAnimator.ofFloat(child.translationY, minOffset.toFloat())
        // Scales shortDuration by the distance still to go, for example from -150 with minOffset
        // -300 the duration is 150 * 300 / 300 = 150ms.
        animator.duration =
            (Math.abs(child.translationY - minOffset) * (shortDuration / Math.abs(minOffset.toFloat()))).toLong()
        return animator
    }

    private fun obtainAnimateMiddleToExpand(child: View): ValueAnimator {
        Log.d("jyw","obtainAnimateMiddleToExpand")
        val animator = ValueAnimator.ofFloat(child.translationY, maxOffset.toFloat())
        val translationY : Float= child.translationY
        // The whole range from closed to expanded takes longDuration.
        animator.duration = (((maxOffset.toFloat() - translationY) * (longDuration / (maxOffset - minOffset).toFloat())).toLong())
        return animator
    }

    private fun obtainAnimateMiddleSpringback(child: View): ValueAnimator {
        Log.d("jyw","obtainAnimateMiddleSpringback")
        val translationY = child.translationY
        val animator = ValueAnimator.ofFloat(translationY, 0f)
        // A negative translation uses the collapse timing, for example -150 with minOffset -300
        // gives 150ms, while a positive one scales longDuration by maxOffset.
        if (translationY < 0f) animator.duration = (Math.abs(translationY) * (shortDuration / Math.abs(minOffset.toFloat()))).toLong() else animator.duration =
            (translationY * (longDuration / maxOffset.toFloat())).toLong()
        return animator
    }

    // 接受所有的嵌套滑动
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Accepts nested scrolls on every axis, but only the vertical distance is used in the
        // callbacks.
        return true
    }
}
