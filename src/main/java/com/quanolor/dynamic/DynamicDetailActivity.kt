/*
 * Shows one material's detail page: a RecyclerView with a DelegateAdapter stacks a head block, up
 * to three comments, a more-comments row, a recommendation title and a two-lane staggered
 * recommendation list, with a comment input, an emotion panel and like and share controls below.
 * Data arrives through DynamicDetailPresenter in a chain: onResume and pull-to-refresh request the
 * detail, notifyHeadView then asks for comment page 1, and notifyCommentList then asks for
 * recommendations. Like, comment and reply results come back through the DetailIView callbacks,
 * which patch the in-memory lists and notify the adapters. pid and p_one_id hold the current reply
 * target, and every path back to a plain comment resets them to "0". initData must run before
 * initAdapter, because the adapters wrap commentList and recomandList, which initData creates.
 */
package com.quanolor.dynamic

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.mdem.emotionlib.EmotionPluginsFragment
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.DensityUtil
import com.qbafb.ibrarybasic.SpfUtils
import com.qbafb.ibrarybasic.ThemeUtils
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.qbafb.ibrarybasic.vlayout.CustomStaggeredHelper
import com.quanolor.R
import com.quanolor.base.BaseActivity
import com.quanolor.dynamic.entity.CommentBean
import com.quanolor.dynamic.entity.DynamicDetailBean
import com.quanolor.dynamic.entity.RecomendBean
import com.quanolor.dynamic.iview.DetailIView
import com.quanolor.dynamic.presenter.DynamicDetailPresenter
import com.quanolor.eventbus.CommentNumNotify
import com.quanolor.eventbus.DZNotify
import com.quanolor.shop.ShopActivity2
import com.quanolor.util.CommonUtils
import com.quanolor.util.SoftBoardListenerUtil
import com.quanolor.view.MorePopupWindow
import com.quanolor.view.OneKeyShareDialog
import com.quanolor.view.ShareDialog
import com.quanolor.wechatutil.AppVersionUtils
import com.quanolor.wechatutil.OneKeyShareHelper

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

/**
 * 文章详情
 */
class DynamicDetailActivity: BaseActivity(),DetailIView, EmotionPluginsFragment.OnFragmentInteractionListener {


    /**
     * Created in bindView and shown anchored to the mm view when it is clicked.
     */
    private var morePopupWindow:MorePopupWindow?=null
    /**
     * Created empty in initData and filled by setShareData. The share dialog passes it to the
     * Wechat and WechatMoments platforms.
     */
    internal lateinit var baseShare: Platform.ShareParams
    /**
     * Starts as the "custom_link" intent extra and is replaced by each detail response. The lpd
     * branch of widgetClick opens ShopActivity2 only while it is non-null.
     */
    internal var customLink:String?=null
    /**
     * Half the screen width after taking off 30 pixels, using integer division: 1080 gives
     * (1080-30)/2 = 525, and 1081 also gives 525.
     */
    internal var viewWidth: Float?= null
    private var widthPixels = 0
    /**
     * Sub-adapters in the order they appear on screen. bindView hands this list to
     * delegateAdapter.
     */
    private var mAdapters = ArrayList<DelegateAdapter.Adapter<*>>()
    private var layoutManager: VirtualLayoutManager? = null
    private var delegateAdapter: DelegateAdapter? = null
    internal lateinit var presenter: DynamicDetailPresenter

    private var viewPool: RecyclerView.RecycledViewPool? = null
    private var headAdapter: BaseDelegateAdapter<*>? = null
    private var commentListAdapter: BaseDelegateAdapter<*>? = null
    private var moreCommentAdapter: BaseDelegateAdapter<*>? = null
    private var tjListAdapter: BaseDelegateAdapter<*>? = null
    private lateinit var commentList: ArrayList<CommentBean>
    private lateinit var recomandList: ArrayList<RecomendBean>
    /**
     * Comment page number. notifyHeadView resets it to 1, and getTotalPages advances it until it
     * equals the total.
     */
    private var pageIndex=0
    internal lateinit var oneKeyShareDialog: OneKeyShareDialog
    //dz
    internal var clickPos=0
    /**
     * Like state of the material. "0" shows ic_dz, and any other value shows ic_dz_blue tinted
     * with the theme colour. It is set by notifyHeadView and toggled by notifyDzNum.
     */
    private lateinit var isDoLike: String

    private var sharePlatform: Platform? = null

    private lateinit var emotionPluginsFragment: EmotionPluginsFragment
    /**
     * Set just before each detail request. notifyCommentList replaces the shown comments only
     * while it is true, then clears it.
     */
    private var isRefresh=false
    private lateinit var detailBean: DynamicDetailBean
    /**
     * Seeded from the detail's comment_num and raised by one for each successful comment. The new
     * value is written back to detailBeans[0] and to cnumTv.
     */
    internal var commentNum=0
    /**
     * "0" here and in p_one_id means no reply target. Both are passed unchanged to
     * presenter.comment.
     */
    internal var pid="0"
    internal var p_one_id="0"
    /**
     * Index of the comment whose reply count notifyCommentReplyNum overwrites.
     */
    internal var replyClickPos=0
    internal lateinit var shareHelper: OneKeyShareHelper
    /**
     * Tells notifyDzNum where a like result belongs: commentList[clickPos] when true, the material
     * itself when false. The ldz click sets it to false.
     */
    internal var isDzComment=false
    internal var materialId:String?=null

   private var cnumTv:TextView?=null// head的评论数
    private var shareNum:TextView?=null// 分享数量
    private var onekeyShare:TextView?=null// 一键分享
   private lateinit var shareDialog: ShareDialog
    private var lpd:LinearLayout?=null
    private var allreplyNumTv:TextView?=null
    /**
     * Backing list of the head adapter. It holds at most one detail, which notifyHeadView
     * replaces.
     */
    private val detailBeans=ArrayList<DynamicDetailBean>()
    /**
     * Sets the translucent status bar flag and resets systemUiVisibility as a side effect, before
     * returning the layout id.
     */
    override fun getLayoutId(): Int {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val window = window
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_VISIBLE
        decorView.systemUiVisibility = option
        return R.layout.activity_dynamic_detail
    }

    override fun initView() {
        // The head's comment count view, kept so notifyHeadView and comment can update it without
        // looking it up again.
        cnumTv=findViewById(R.id.cnum)
        findViewById<LinearLayout> (R.id.ldz).setOnClickListener(this)
        findViewById<LinearLayout> (R.id.relnum).setOnClickListener(this)
        findViewById<ImageView>(R.id.ss).setOnClickListener(this)
        //创建VirtualLayoutManager对象
        layoutManager = VirtualLayoutManager(context)
        //必须要设置的，否则无法显示视图
        findViewById<RecyclerView>(R.id.rv_dynamic_detail).layoutManager = layoutManager
        //设置回收复用池
        viewPool = RecyclerView.RecycledViewPool()
        findViewById<RecyclerView>(R.id.rv_dynamic_detail).setRecycledViewPool(viewPool)
        delegateAdapter = DelegateAdapter(layoutManager, false)
        findViewById<RecyclerView>(R.id.rv_dynamic_detail).adapter = delegateAdapter
        findViewById<EditText>(R.id.send_edt).hint=getString(R.string.str_say_something)
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(ThemeUtils.getThemeColor(context))
        findViewById<TextView>(R.id.btn_send).setOnClickListener(this)
        ThemeUtils.setThemeColorWithShape(context,findViewById<TextView>(R.id.btn_send))
        //键盘
        initKeyBord()
        //软键盘的监听
        SoftBoardListenerUtil.setListener(this, object : SoftBoardListenerUtil.OnSoftKeyBoardChangedListener{
            // While the keyboard is up, the count row linnum gives way to the plus_iv switch.
            override fun onShow(showHeight: Int) {
                findViewById<LinearLayout>(R.id.linnum).visibility=View.GONE
                findViewById<RelativeLayout>(R.id.plus_iv).visibility=View.VISIBLE
            }
            override fun onHide(hideHeight: Int) {
                // The panel is gone, so the keyboard really closed. An empty input (send button
                // hidden) drops the reply target, restores the input's hint and the count row.
                if(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root).visibility==View.GONE){
                    if(findViewById<TextView>(R.id.btn_send).visibility==View.GONE){
                        if(TextUtils.isEmpty(findViewById<EditText>(R.id.send_edt).text)){
                            pid="0"
                            p_one_id="0"
                            findViewById<EditText>(R.id.send_edt).hint=getString(R.string.str_say_something)
                        }
                        findViewById<LinearLayout>(R.id.linnum).visibility=View.VISIBLE
                        findViewById<RelativeLayout>(R.id.plus_iv).visibility=View.GONE
                    }

                }else{
                    // The panel is still showing, so the keyboard was replaced by the panel. The
                    // panel stays open when the input has no focus. Otherwise panel and keyboard
                    // are both closed.
                    if(findViewById<EditText>(R.id.send_edt)?.hasFocus() == false){
                        return
                    }
                    KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root))
                    if(findViewById<TextView>(R.id.btn_send).visibility==View.GONE){
                        findViewById<LinearLayout>(R.id.linnum).visibility=View.VISIBLE
                        findViewById<RelativeLayout>(R.id.plus_iv).visibility=View.GONE
                    }
                }

            }

        })
    }

    /**
     * Puts the emotion fragment into fl_emotionview_main and binds panel_root, plus_iv and
     * send_edt so that plus_iv switches between the panel and the keyboard. Focus is cleared while
     * the panel is on and requested when it goes off, which fits the focus listener below that
     * opens the keyboard.
     */
    private fun initKeyBord() {
        emotionPluginsFragment = EmotionPluginsFragment.newInstance()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_emotionview_main, emotionPluginsFragment)
                .addToBackStack(null)
                .commit()
        KeyboardUtil.attach(this, findViewById(R.id.panel_root))
        KPSwitchConflictUtil.attach(findViewById(R.id.panel_root),
                findViewById(R.id.plus_iv), findViewById(R.id.send_edt),
                object : KPSwitchConflictUtil.SwitchClickListener {
                    override fun onClickSwitch(switchToPanel: View, panelon: Boolean) {
                        if (panelon) {
                            findViewById<EditText>(R.id.send_edt).clearFocus()
                        } else {
                            findViewById<EditText>(R.id.send_edt).requestFocus()
                        }
                    }
                })
        // Any touch on the list drops the reply target and closes the panel and the keyboard. It
        // returns false so that scrolling and item clicks still get the event.
        findViewById<RecyclerView>(R.id.rv_dynamic_detail).setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                pid="0"
                p_one_id="0"
                findViewById<EditText>(R.id.send_edt).hint=getString(R.string.str_say_something)
                KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById(R.id.panel_root))
                return false
            }

        })
        // Gaining focus opens the soft input. The relnum click and the panel switch listener both
        // rely on this.
        findViewById<EditText>(R.id.send_edt).onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        CommonUtils.showInput(findViewById<EditText>(R.id.send_edt))
                    }
                }
    }

    override fun initData() {
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        widthPixels = outMetrics.widthPixels
        // For example, a 720-pixel screen gives (720-30)/2 = 345.
        viewWidth=((widthPixels-30)/2).toFloat()
        baseShare = Platform.ShareParams()
        commentList= ArrayList()
        recomandList=ArrayList()

        // Both keys must match the ones written by start in the companion object.
        materialId=intent.getStringExtra("material_id")
        customLink=intent.getStringExtra("custom_link")
        presenter= DynamicDetailPresenter(context,this, wx_user_id)
        oneKeyShareDialog= OneKeyShareDialog(context)
        shareHelper= OneKeyShareHelper(context)
        shareDialog=ShareDialog(this,false)
        // Positions 0 and 1 share baseShare to Wechat and WechatMoments, and position 2 copies the
        // link. baseShare holds only defaults until setShareData has run.
        shareDialog.setClickListener(object : ShareDialog.OnDialogClickListener{
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        sharePlatform = ShareSDK.getPlatform(Wechat.NAME)
                        if (null != sharePlatform) {
                            sharePlatform!!.share(baseShare)
                        }
                    }
                    1 -> {
                        sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME)
                        if (null != sharePlatform) {
                            sharePlatform!!.share(baseShare)
                        }
                    }
                    2 -> {
                        // detailBean is set only in notifyHeadView: before the first detail
                        // response there is no link to copy.
                        if (!::detailBean.isInitialized) return
                        // The copied link gets the same "?scheme.com.quanolor" suffix that
                        // setShareData adds to the share URLs.
                        CommonUtils.copyText(context,detailBean.share_link+"?scheme.com.quanolor")
                        Toast.makeText(context,getString(R.string.str_copy_success), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
    }

    /**
     * Handles each detail response. It replaces the single head item, stores the link, the bean
     * and the like state, and updates the like icon and count. It then starts the comment chain
     * with page 1.
     */
    override fun notifyHeadView(detailBean: DynamicDetailBean) {
        commentNum=detailBean.comment_num.toInt()
        detailBeans.clear()
        detailBeans.add(detailBean)
        // Both adapters are redrawn so they pick up the new detail.
        headAdapter?.notifyDataSetChanged()
        moreCommentAdapter?.notifyDataSetChanged()
        customLink=detailBean.custom_link
        this.detailBean=detailBean
        isDoLike=detailBean.is_do_like
        findViewById<TextView>(R.id.znum).text=detailBean.like_num
        if(isDoLike=="0"){
            findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz)
        }else{
            findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz_blue)
            ThemeUtils.setThemeColor(context,findViewById<ImageView>(R.id.imgdz))
        }

        // Comments always reload from the first page after a detail response. The request is
        // skipped when the activity was started without a material_id.
        pageIndex =1
        materialId?.let {
            presenter.requestCommentData(it,pageIndex)
        }
        cnumTv?.text=commentNum.toString()
    }

    /**
     * Builds five sub-adapters whose view types 1 to 5 match the keys passed to setViewPool. Their
     * order in mAdapters is the order on screen: head, comments, more row, recommendation title,
     * recommendations.
     */
    override fun initAdapter() {
        //头部
        val headHelper = SingleLayoutHelper()
         headAdapter =HeadDetailAdapter(this,headHelper, context,headHelper,R.layout.head_dynamic_detail,detailBeans,1)
        setViewPool(1,1)
        mAdapters.add(headAdapter!!)
        //评论列表 LinearLayoutHelper
        val commentHelper = LinearLayoutHelper()
        commentListAdapter =CommentListAdapter(this,commentHelper, context,commentHelper,
                R.layout.item_dynamic_detail,commentList,2)
        setViewPool(2,commentList.size)
        mAdapters.add(commentListAdapter!!)
        //更多评论
        val moreHelper = SingleLayoutHelper()
        // One placeholder item, so that the single-row adapter draws exactly one row.
        val moreList = arrayListOf<String>("")
        moreCommentAdapter =MoreCommentAdapter(this,moreHelper, moreList,context,moreHelper,
                R.layout.head_more_com,moreList,3)
        setViewPool(3,1)
        mAdapters.add(moreCommentAdapter!!)
        //推荐列表标题
        val tjTitleHelper = SingleLayoutHelper()
        val tjTitleList = arrayListOf<String>("")
        mAdapters.add( TjTitleAdapter(this,tjTitleHelper, tjTitleList,context,tjTitleHelper,
                R.layout.layout_tj_title,tjTitleList,4))

        setViewPool(4,1)
        //推荐列表
        val helper = CustomStaggeredHelper()
        // Two lanes with 5dp side padding and 5dp gaps both ways, converted to pixels for this
        // screen's density.
        helper.setLane(2)
        helper.setPadding(DensityUtil.dip2px(this.context, 5f), 0, DensityUtil.dip2px(this.context, 5f), 0)
        helper.setVGap(DensityUtil.dip2px(this.context, 5f))
        helper.setHGap(DensityUtil.dip2px(this.context, 5f))
        tjListAdapter =TjListAdapter(this,helper, context, helper,
                R.layout.item_dynamic,recomandList,5)
        setViewPool(5,recomandList.size)
        mAdapters.add(tjListAdapter!!)
    }

    /**
     * Caps how many views of viewType the shared pool keeps. The call does nothing while viewPool
     * is null, that is before initView.
     */
    private fun setViewPool(viewType:Int,max:Int){
        viewPool?.setMaxRecycledViews(viewType, max)
    }

    /**
     * Hands mAdapters to the DelegateAdapter and wires the remaining listeners. It needs
     * initAdapter to have filled mAdapters first.
     */
    override fun bindView() {
        delegateAdapter?.setAdapters(mAdapters)
        delegateAdapter?.notifyDataSetChanged()
        oneKeyShareDialog.setListener(object : OneKeyShareDialog.OnBindClickListener {
            override fun iSee() {
                SpfUtils.put(context, "isFirstClickOneKeyShare", false)
                oneKeyShare()

            }
            override fun continueToRemind() {
                oneKeyShare()
            }
        })

        // The send button is visible only while the input holds text. onHide reads this visibility
        // to tell whether a draft exists.
        findViewById<EditText>(R.id.send_edt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                if (s.isNotEmpty()) {
                    findViewById<TextView>(R.id.btn_send).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.btn_send).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            // Pulling down reloads the detail. isRefresh makes the comment list that follows
            // replace the shown comments.
            override fun onRefresh() {
                isRefresh=true
                presenter.requestDynamicDetailData(materialId)
            }

        })
        morePopupWindow=MorePopupWindow(this)
        findViewById<RelativeLayout>(R.id.mm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                morePopupWindow?.show(findViewById<RelativeLayout>(R.id.mm))
            }
        })
    }

    /**
     * Reloads on every resume, including the first one, so data changed on other screens shows up
     * on return.
     */
    override fun onResume() {
        super.onResume()
        isRefresh=true

        presenter.requestDynamicDetailData(materialId)
    }
    //设置分享参数
    override fun setShareData(detailBean:DynamicDetailBean) {
        //微信分享
        baseShare.shareType = Platform.SHARE_WEBPAGE
        // The share uses the title, the first image, the content and the suffixed share link.
        baseShare.title=detailBean.title
        //图片地址
        if(detailBean.images.size==0){
            // With no images, the share falls back to the "app_icon" preference, and to "" if that
            // preference is not set.
            baseShare.imageUrl= SpfUtils.get(context, "app_icon","") as String?
        }else{
            baseShare.imageUrl= detailBean.images[0].url
        }

        //分享连接
        baseShare.titleUrl=detailBean.share_link+"?scheme.com.quanolor"
        //内容
       baseShare.text=detailBean.content
        baseShare.site=detailBean.title
        baseShare.siteUrl=detailBean.share_link+"?scheme.com.quanolor"
        baseShare.url=detailBean.share_link+"?scheme.com.quanolor"
    }

    /**
     * After a refresh, only the first three comments are kept: 10 received gives 3 shown, 2
     * received gives 2. Outside a refresh the list is left as it is. Either way the
     * recommendations are requested next, and the refresh spinner stops.
     */
    override fun notifyCommentList(commentBeans: List<CommentBean>) {
        if(isRefresh){
            isRefresh=false
            commentList.clear()
            if(commentBeans.size>3){
                commentList.addAll(commentBeans.subList(0,3))
            }else{
                commentList.addAll(commentBeans)
            }

            findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing=false
            commentListAdapter?.notifyDataSetChanged()
        }
            presenter.requestRecommendData(materialId)


    }

    /**
     * Replaces the recommendations and makes the list visible if it is hidden.
     */
    override fun notifyRecomendList(recomendBeans: List<RecomendBean>) {
        recomandList.clear()
        recomandList.addAll(recomendBeans)
        tjListAdapter?.notifyDataSetChanged()
        if(findViewById<RecyclerView>(R.id.rv_dynamic_detail).visibility==View.GONE){
            findViewById<RecyclerView>(R.id.rv_dynamic_detail).visibility=View.VISIBLE
        }

    }

    override fun getCommentNum(num: String) {

    }


    /**
     * num is parsed with toInt, so a non-numeric value throws NumberFormatException. For example,
     * pageIndex 1 with total 3 becomes 2.
     */
    override fun getTotalPages(num: String) {
      val totalPage=num.toInt()
        if(pageIndex==totalPage){
            commentList.size
        }else{
            pageIndex++
        }

    }



    /**
     * Handles the views registered with this activity as their click listener. Unknown ids and
     * null fall through with no action.
     */
    override fun widgetClick(v: View?) {

      when(v?.id){
          R.id.ss->{//分享
              shareDialog.show()
          }
          R.id.lpd->{
              if(customLink!=null){
                  ShopActivity2.start(this,customLink!!)
              }
          }
          // Opens the keyboard for a plain comment on the material, which drops any reply target.
          R.id.relnum->{
              pid="0"
              p_one_id="0"
              findViewById<EditText>(R.id.send_edt).requestFocus()
              KPSwitchConflictUtil.showKeyboard(findViewById(R.id.panel_root), findViewById(R.id.send_edt))
              findViewById<EditText>(R.id.send_edt).hint=getString(R.string.str_say_something)

          }
          // Sends the trimmed input together with the current reply target. The presenter then
          // answers through comment or notifyCommentReplyNum.
          R.id.btn_send->{//评论
              KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root))

              materialId?.let {
                  presenter.comment(it,pid,p_one_id, findViewById<EditText>(R.id.send_edt).text.toString().trim())
              }

          }
          R.id.ldz->{//点赞
              // isDoLike comes with the detail: until it arrives there is nothing to toggle.
              if (!::isDoLike.isInitialized) return
              isDzComment=false
              materialId?.let {
                  presenter.dz(it,"material",
                          if(isDoLike=="0"){
                              "add"
                          }else{
                              "del"
                          }
                          )
              }
          }
      }

    }

    /**
     * Applies a like result by flipping the stored state instead of reading it from the server. A
     * comment's is_do_like toggles between "0" and "1" and takes the new like_num. For the
     * material, the icon and isDoLike flip and the count is posted on EventBus so that other
     * screens can follow.
     */
    override fun notifyDzNum(num: String) {
        if(isDzComment){
            commentList[clickPos].like_num=num
            if((commentList[clickPos].is_do_like)=="0"){
                commentList[clickPos].is_do_like="1"
            }else{
                commentList[clickPos].is_do_like="0"

            }
            findViewById<RecyclerView>(R.id.rv_dynamic_detail).adapter?.notifyDataSetChanged()
        }else{
            if(isDoLike=="0"){
                isDoLike="1"
                findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz_blue)
                ThemeUtils.setThemeColor(context,findViewById<ImageView>(R.id.imgdz))
            }else{
                isDoLike="0"
                findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz)
                // Grey tint for the not-liked icon. The liked branch uses the theme colour
                // instead.
                val defaultColorString="#999999"
                ThemeUtils.setThemeColor(context,findViewById<ImageView>(R.id.imgdz),defaultColorString)
            }

            findViewById<TextView>(R.id.znum).text=num
            EventBus.getDefault().post(DZNotify(num,materialId,isDoLike))
        }
    }
    /**
     * position indexes recomandList. That item's like flag flips and its count becomes string.
     */
    override fun notifyDzRecommond(string: String,position: Int) {
        val recomendBean=recomandList[position]
        if((recomendBean.is_do_like)=="0"){
            recomendBean.is_do_like="1"
        }else{
            recomendBean.is_do_like="0"

        }
        recomendBean.like_num= string
        tjListAdapter?.notifyDataSetChanged()
    }
    override fun toast(toast: String) {
        Toast.makeText(context,toast,Toast.LENGTH_SHORT).show()
    }
    /**
     * A new top-level comment goes to the top of the list and the count rises by one, for example
     * 12 to 13. The new count reaches the head item, the head count view and EventBus.
     * detailBeans[0] requires that a detail has arrived, because the list is empty before that.
     */
    override fun comment(commentBean: CommentBean) {
        findViewById<LinearLayout>(R.id.linnum).visibility=View.VISIBLE
        findViewById<RelativeLayout>(R.id.plus_iv).visibility=View.GONE
        pid="0"
        p_one_id="0"
        findViewById<EditText>(R.id.send_edt).setText("")
        commentList.add(0,commentBean)

        commentNum+=1
        detailBeans[0].comment_num=commentNum.toString()
        commentListAdapter?.notifyDataSetChanged()
        moreCommentAdapter?.notifyDataSetChanged()
        cnumTv?.text=commentNum.toString()
        EventBus.getDefault().post(CommentNumNotify(commentNum.toString(),materialId))

    }

    /**
     * 评论回复评论
     */
    override fun notifyCommentReplyNum(replyNum:String) {

        // A reply was posted. The input goes back to plain-comment mode and the replied comment
        // shows the new reply_num.
        findViewById<LinearLayout>(R.id.linnum).visibility=View.VISIBLE
        findViewById<RelativeLayout>(R.id.plus_iv).visibility=View.GONE
        pid = "0"
        p_one_id = "0"
        findViewById<EditText>(R.id.send_edt).setText("")
        findViewById<EditText>(R.id.send_edt).hint = getString(R.string.str_say_something)
        commentList[replyClickPos].reply_num = replyNum

        findViewById<RecyclerView>(R.id.rv_dynamic_detail).adapter?.notifyDataSetChanged()

    }

    override fun requestFail() {

    }

    override fun showNullLayout(visible: Int) {

    }

    override fun onNetStatusChange(netStatus: Boolean) {

    }

    /**
     * Sends one DEL key-down to the input, so the emotion panel's delete works like a backspace at
     * the cursor.
     */
    override fun dispatchKeyEvent() {
        val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
        findViewById<EditText>(R.id.send_edt).dispatchKeyEvent(event)
    }

    /**
     * Inserts emotionName at the cursor, re-renders the whole text with emotion spans and puts the
     * cursor after the insertion. For example, the cursor at 2 and a 4-character name leave the
     * cursor at 6.
     */
    override fun setSelection(emotionName: String, emotion_map_type: Int) {
        //插入到当前的位置
        val curPosition = findViewById<EditText>(R.id.send_edt).selectionStart
        val etContent= findViewById<EditText>(R.id.send_edt).text.toString()
        val builder = StringBuilder(etContent)
        builder.insert(curPosition, emotionName)
        val st = builder.toString()
        findViewById<EditText>(R.id.send_edt).setText(SpanStringUtils.getEmotionContent(emotion_map_type, context, findViewById<EditText>(R.id.send_edt), st))
        findViewById<EditText>(R.id.send_edt).setSelection(curPosition + emotionName.length)

    }
    /**
     * An open panel is closed first. Otherwise finish is called directly rather than super, which
     * would first pop the emotion fragment transaction added to the back stack.
     */
    override fun onBackPressed() {
        if(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root).visibility==View.VISIBLE){
            KPSwitchConflictUtil.hidePanelAndKeyboard(findViewById<KPSwitchFSPanelLinearLayout>(R.id.panel_root))
        }else{
            finish()
        }

    }
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Forwards the multi-window change to the keyboard and panel helper.
        KPSwitchConflictUtil.onMultiWindowModeChanged(isInMultiWindowMode)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 22 returns "replynum", which is shown as text: 4 becomes "4条回复>".
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {//回复
            val replyNum = data?.getIntExtra("replynum",0)
                   commentList[clickPos].reply_num= "${replyNum}条回复>"

            findViewById<RecyclerView>(R.id.rv_dynamic_detail).adapter?.notifyDataSetChanged()

        }
    }

    /**
     * Shares all of the detail's image URLs and its content. It requires AppVersionUtils to return
     * at least one app entry, whose versionName is passed on; otherwise it shows a not-installed
     * toast. detailBean must already be loaded.
     */
    fun oneKeyShare(){
        val appInfo = AppVersionUtils.getAppInfo(context, 1)
        if(appInfo.size==0){
            Toast.makeText(context,getString(R.string.str_wx_not_installed), Toast.LENGTH_SHORT).show()
            return
        }
        val imgPaths=ArrayList<String>()
        detailBean.images.forEach {
            imgPaths.add(it.url)

        }
        shareHelper.startOneKeyShare(0,imgPaths,detailBean.content,appInfo[0].versionName)
    }
    companion object {
        @JvmStatic
        fun start(activity: Activity, material_id: String, custom_link:String) {
            // Writes the same extra keys that initData reads.
            val intent = Intent(activity, DynamicDetailActivity::class.java)
            intent.putExtra("material_id", material_id)
            intent.putExtra("custom_link", custom_link)
            activity.startActivity(intent)
        }
    }
}
