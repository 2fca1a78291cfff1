/*
 * Shows the sub-items of one village-level special measure, fetched from the server, as a list
 * that opens a detail screen when a row is tapped. onCreate reads the project id, village id,
 * display name, person name and village name from the launching Intent, builds the views in
 * initLayout, then starts AsyGetData. That task calls VillageClient on a background thread and
 * stores the reply in resMap. Back on the UI thread it unpacks dataMap, fieldSetMap and subList
 * and hands them to the list adapter. The item-click and video-button handlers read dataMap and
 * subList, so they depend on that task having finished successfully.
 */
package com.bribetor.jzfp.ui.fpcs.village;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetor.jzfp.adapter.VillageSpecMaesuresSubListAdapter;
import com.bribetor.jzfp.client.family.FamilyClient;
import com.bribetor.jzfp.client.village.VillageClient;
import com.bribetor.jzfp.model.HouseHoldInfo;
import com.bribetor.jzfp.model.SerializableMap;
import com.bribetor.jzfp.ui.BaseActivity;
import com.bribetor.jzfp.ui.video.VideoPlayActivity;
import com.bribetor.jzfp.utils.Cache;
import com.bribetor.jzfp.utils.StringHelper;
import com.bribetor.jzfp.view.CustomProgressDialog;
import com.bribetor.jzfp_jx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 村级脱贫措施 专项措施具体项目子项列表，从服务器拉下来的
 */
public class VillageMeasureSpecListActivity extends BaseActivity {

    private ImageView addIV;
    /**
     * Shown instead of the list when the server returns no sub-items.
     */
    private ImageView nodataIV;
    /**
     * Set to GONE in initLayout; its click handler picks the video from dataMap's "proId".
     */
    private ImageView videoPlayIV;       // 观看培训视频
    /**
     * Filled with proName once the data arrives.
     */
    private TextView poolMeasuresTitleTV;
    private ListView mListView;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Rows currently shown. It is replaced by the server's "subList" in onPostExecute and indexed
     * by list position in the item-click handler, so it must stay the same list object the adapter
     * was given.
     */
    private List<Map<String, Object>> subList = new ArrayList<Map<String, Object>>();

    /**
     * Raw reply from VillageClient. It is written on the background thread in doInBackground and
     * read on the UI thread in onPostExecute, and stays null if the first request throws.
     */
    private Map<String, Object> resMap;
    /**
     * The "resultList" entry of the reply's "data" map. Its "subList" feeds the list, and its
     * "proId" goes to the adapter, the detail screen and the video chooser.
     */
    private Map<String, Object> dataMap;
    /**
     * The "fieldsset" entry of the reply's "data" map, passed unchanged to the adapter.
     */
    private Map<String, Object> fieldSetMap;
    /**
     * Read from the "project_id" extra and sent with villageId as the query for
     * getVillageSpecMeasureList.
     */
    private String proId;   // 专项种类id
    private String villageId;   // 选择的村id
    /**
     * Read from the "pro_name" extra; used as the top panel title and the list heading.
     */
    private String proName;

    private VillageSpecMaesuresSubListAdapter adapter;
    private FamilyClient familyClient = new FamilyClient();

    private String villageName;
    /**
     * Read from the "charge_name" extra and shown in personNameView.
     */
    private String chargeName ;
    private TextView personNameView;
    private TextView cunNameView;
    private HouseHoldInfo houseHoldInfo;
    /**
     * Made visible in initLayout to show the person and village names, while houseInfoLayout is
     * hidden.
     */
    private RelativeLayout houseLayout;
    private RelativeLayout houseInfoLayout;

    /**
     * Passed as-is to the adapter; nothing in this class adds to it.
     */
    ArrayList<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();

    /**
     * Performs the network request in AsyGetData.doInBackground.
     */
    private VillageClient client = new VillageClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //一定要调用在setContentView之前，否则会报错
        setContentView(R.layout.pool_measures_sub_list);
        // activity is inherited from BaseActivity; the item-click handler uses it as the Context
        // for the detail Intent.
        activity = this;

        // The extras are read before initLayout because initLayout puts proName, chargeName and
        // villageName into views; a missing extra leaves its field null.
        if (getIntent() != null) {
            proId = getIntent().getStringExtra("project_id");
            proName = getIntent().getStringExtra("pro_name");
            villageId = getIntent().getStringExtra("village_id");
            chargeName = getIntent().getStringExtra("charge_name");
            villageName = getIntent().getStringExtra("village_name");

        }
        // Views must exist before the task starts, since onPostExecute writes to
        // poolMeasuresTitleTV, mListView and nodataIV.
        initLayout();
        AsyGetData task = new AsyGetData();
        // The "" argument is not read; doInBackground takes proId and villageId from the fields.
        task.execute("");
    }

    /**
     * 初始化布局
     */
    private void initLayout() {

        // initTopPanel comes from BaseActivity and receives proName as the title text.
        initTopPanel(R.id.topPanel, proName, 0, 2);

        poolMeasuresTitleTV = (TextView) findViewById(R.id.pool_measures_title_tv);
        videoPlayIV = (ImageView) findViewById(R.id.video_play_iv);

        houseLayout = (RelativeLayout) findViewById(R.id.houseLayout);
        houseInfoLayout = (RelativeLayout) findViewById(R.id.houseInfoLayout);
        houseLayout.setVisibility(View.VISIBLE);
        houseInfoLayout.setVisibility(View.GONE);

        videoPlayIV.setVisibility(View.GONE);

        personNameView = (TextView) findViewById(R.id.personNameView);
        cunNameView = (TextView) findViewById(R.id.cunNameView);
        personNameView.setText(chargeName);
        cunNameView.setText(villageName);

        // setCompoundDrawables draws each drawable at its current bounds, so setBounds to the
        // drawable's minimum size is needed or the icon would have no size; passing it first
        // places it on the left of the text.
        Drawable drawable = getResources().getDrawable(R.drawable.cun_name);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        personNameView.setCompoundDrawables(drawable, null, null, null);

        Drawable drawableAddress = getResources().getDrawable(R.drawable.cun_address);
        drawableAddress.setBounds(0, 0, drawableAddress.getMinimumWidth(), drawableAddress.getMinimumHeight());
        cunNameView.setCompoundDrawables(drawableAddress, null, null, null);



        // Chooses a training video from dataMap's "proId". Each recognised id sets the video URL,
        // instruction text and title extras for VideoPlayActivity. An unrecognised id shows an
        // "under construction" toast and returns without starting anything, and a missing id shows
        // a "not found" toast.
        videoPlayIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VillageMeasureSpecListActivity.this, VideoPlayActivity.class);
                intent.putExtra("title", "培训视频");// title 上面的 “返回 + 标题”
                if(dataMap.get("proId") != null) {
                    /**精准扶贫专项贷款*/
                    if (dataMap.get("proId").equals("ff8080814e2fe540014e304b5d010019")) {
                        // Each branch compares with equals called on the Object from dataMap, so
                        // it matches only if the server sent the id as a String with exactly this
                        // text.
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/zxdk.mp4");
                        // The keys are spelled "vedio_content" and "vedio_title";
                        // VideoPlayActivity has to read these same spellings.
                        intent.putExtra("vedio_content", "填报说明 \n1、贷款人姓名：贫困户借款人姓名。 \n2、贷款人身份证编号：贫困户借款人身份证号。 \n3、贷款金额：该贫困户借款人向银行或互助社申请的借款金额（单位：元 整数）。 \n4、银行账号：借款资金发放的银行帐号。 \n5、贷款时间：该贫困户借款人申请的借款金额规定的最迟还款日期（某年某月某日，格式如：2014/01/01）。\n6、贷款期限：该贫困户借款人向银行或互助社申请的借款金额年限（单位：年 整数）。\n7、政策类型：借款资金属于哪种政策类型（小额贷款、双联贷款、惠农贷款、农村妇女小额贷款、互助资金）。 \n8、贷款单位：该贫困户借款人申请的具体借款单位，包含两类（金融机构、互助社），金融机构指的兰州银行、甘肃银行、信用社等银行机构进行的借款。 \n9、贷款用途：该贫困户借款人申请的借款用途，包含六类（种植、养殖、加工业、电子商务、乡村旅游…、其他），选择其中一项。 \n10、贴息金额：该贫困户借款人向银行申请借款的利息（即由政府全额补贴的利息，单位：元，保留两位小数），如果是向互助社进行的借款，则不填写此项。\n11、占用费：该贫困户向互助社申请的借款需要交纳的费用（单位：元，保留两位小数），如果是向银行进行的借款，则不填写此项。 \n12、净收益：指贫困户除去借款金额后的净收入金额。\n");
                        intent.putExtra("vedio_title","精准扶贫专项贷款");
                    }
                    /**富民产业发展信息户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fdbbb014e3041c6400005")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/wsfp.mp4");
                        intent.putExtra("vedio_content", "填报说明\n1、全膜玉米是指采用玉米全膜覆盖高产栽培技术规程种植的玉米。\n2、脱毒马铃薯是采用脱毒技术培育出的马铃薯新品种，具有结薯早、膨大块、早熟、无病毒感染、产量高、品质好等优点。\n3、蔬菜亩数是指露地蔬菜面积，若有日光温室和大棚，应填写。如蔬菜1亩、日光温室1座、大棚2座。\n4、林果亩数是指苹果、花椒、核桃、葡萄、桃、樱桃、杏、梨、枣、枸杞、油橄榄、银杏等。\n5、其它种植是指从事茶叶、百合、玫瑰、油用牡丹、甜高粱、青稞、油菜、小杂粮、小麦、水稻、棉花、瓜类、豆类等地方性特色农产品种植。\n6、其它养殖是指从事蜜蜂、梅花鹿、獭兔、骆驼、驴等特种养殖业。\n7、其他种植（产品、面积）为手工输入，类似茶叶2亩。\n\n8、其他养殖（品种、数量）为手工输入，类似驴2头。\n9、制种亩数是指杂交玉米、蔬菜花卉、马铃薯、小麦、啤酒大麦、杂交油菜等制种面积。\n10、龙头企业、合作社、种养大户等带动农户的带动方式是指龙头企业、合作社、种养大户等新型经营主体与贫困户结对子，通过土地入股、劳务报酬、入股分红等方式建立的契约关系和利益联结机制。\n11、其他富民产业是指乡村旅游、民俗文化、光伏发电等增收产业。\n12、富民产业总收入是指通过上述政策措施，农户从种养业、流转土地、龙头企业合作社种养大户等新型经营主体带动、其他富民产业、务工等方面获得的毛收入。\n13、该表每半年填一次，年中（每年6月30日前）填写应体现上半年该农户富民产业收入情况，年终（每年12月30日前）填写应体现全年该农户富民产业收入情况。");
                        intent.putExtra("vedio_title","富民产业发展信息户级采集");
                    }
                    /**卫生扶贫户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fdbbb014e3048d507000a")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/wsfp.mp4");
                        intent.putExtra("vedio_content", "填报说明 \n1、本表按户以就诊时间顺序填写； \n2、疾病名称：每次住院的疾病名称由医院诊断的第一病诊为准，系统列出50种常见疾病； \n3、住院费：以当次住院时出院结算单的金额为准； \n4、大病保险报销金额：填写由大病保险承办商业保险机构报销的金额； \n5、新农合报销提高金额：针对贫困户增加5%的报销比例后所增加的报销金额，此项由系统自动生成； \n6、大病保险报销提高金额：将大病保险报销起付线由5000元降低至3000元后所增加的报销金额，此项由系统自动生成； ");
                        intent.putExtra("vedio_title", "卫生扶贫户级采集");
                    }
                    /**教育扶贫户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fd41b014e30457de54a2a")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/jyfp.mp4");
                        intent.putExtra("vedio_content", "填报说明 \n一、指标解释  \n1、保教费：即保育教育费，是幼儿在接受学前教育时，幼儿园或学前班根据办学成本收取的费用。此费用不包括伙食费、体检费、卧具费。 \n2、中职助学金：是向全日制中等职业学校一、二年级学生发放的，用于家庭经济困难学生的生活补助资金。 \n3、高考招生扶贫政策：是指国家和省上面向贫困家庭学生增加的专项招生计划，如精准扶贫专项招生计划、革命老区专项招生计划、贫困地区定向招生专项计划、地方重点高校农村学生招生专项计划、省内高职（专科）院校单独测试招生计划等。 \n4、生源地信用助学贷款：是指国家开发银行等金融机构向符合条件的家庭经济困难的普通高校新生和在校生（以下简称学生）发放的，学生和家长（或其他法定监护人）向学生入学户籍所在县（市区）的学生资助管理中心或金融机构申请办理的，帮助家庭经济困难学生支付在校学习期间所需的学费、住宿费的助学贷款。 \n二、填表说明  \n1、凡涉及子女姓名等信息，必须真实有效，且与建档立卡贫困户基本信息一致。 \n2、免除保教费时间以免费政策实施后、幼儿享受到免费政策的具体时间为准；接受学前教育时间以学生入园报到注册时间为准，按“年/月/日”格式填写。\n3、接受义务教育时间以学生报到注册时间为准，按“年/月/日”格式填写，须与学生电子学籍中注册时间一致。 \n4、助学金发放时间以学生收到助学金实际时间为准，按“年/月/日”格式填写。 \n5、高职免除学费和书本费时间以学生入学报到注册时间为准，按“年/月/日”格式填写。 \n6、助学贷款发放时间以国家开发银行实际发放贷款、并由学生确认收到贷款时间为准，按“年/月/日”格式填写。 \n7、就业去向须注明工作单位。");
                        intent.putExtra("vedio_title", "教育扶贫户级采集");
                    }
                    /**惠农政策户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fe540014e304605bc0018")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/hnzc.mp4");
                        intent.putExtra("vedio_content", "填报说明\n" +
                                "1.户主姓名：贫困户户主姓名 \n" +
                                "2.户主身份证编号：贫困户户主身份证号\n" +
                                "3.政策类型：该贫困户所享受的具体惠农政策项目名称，其中有： 粮食直补: A、 退耕还林: B、 粮种补贴: C、 草原保护补贴: D、 农业保险: E、 农村医疗救助: F、 养老保险: G、 农村低保: H、 农资综合补贴: I、 草原生态奖补: J、 农机具购置补贴: K、 农村居民最低生活保障: L、 城乡居民社会养老保险: M、 高龄老人生活补贴: N、 二女户节育奖励: O、 新型农村合作医疗补贴: P、 农村危房改造: R、 其他补贴: S 。各项目填写时只填项目标号A、B、C、D、E、F、G、H、I，填写其他补贴时须在备注栏中写具体的 补贴政策名称。\n" +
                                "4.政策享受时间：该贫困户享受的惠农政策项目享受时间(某年-某月，格式如:2015-07)\n" +
                                "5.发放时间：该贫困户享受的惠农政策项目补贴资金发放时间（某年某月，格式如:2014/01）\n" +
                                "6.补贴金额：该贫困户按惠农政策标准所享受的（每年）补贴金额（单位：元，保留两位小数）");
                        intent.putExtra("vedio_title", "惠农政策户级采集");
                    }
                    /**易地扶贫搬迁户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fd41b014e30480b5d4a2c")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/ydbq.mp4");
                        intent.putExtra("vedio_content", "填报说明\n其他补助资金：是指交通、水利、电力等行业部门给予农户建房搬迁的补助资金。");
                        intent.putExtra("vedio_title", "易地扶贫搬迁户级采集");
                    }
                    /**社会救助户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fe540014e3043c18b0017")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/shjz.mp4");
                        intent.putExtra("vedio_content", "填报说明\n" +
                                "1、涉及到金额的精确到元；\n" +
                                "2、保障类别：一类、二类、三类、四类；具体标准遵照相关政策规定；\n" +
                                "3、当年享受低保（五保供养）月数：指当年享受低保（五保供养）月数；\n" +
                                "4、月人均补助水平(元/人.月)：按照实际发放情况填写；\n" +
                                "5、月人均领取供养金(元/人.月)：按照实际发放情况填写；\n" +
                                "6、住院总费用（元）：以住院费用结算发票单金额为准；\n" +
                                "7、医疗救助金额（元）：以实际核发的救助金为准（不含新农合和大病理赔的救助金额）；\n" +
                                "8、临时救助金额（元）：以实际发放的救助金为准；\n" +
                                "9、救助原因：具体的救助事由，如:因疾病、上学、火灾、车祸等原因造成的临时性生活困难；\n" +
                                "10、家庭年低保金（元）：月人均补助水平*当年享受低保的月数*享受低保人数；\n" +
                                "11、家庭年五保供养金（元）：月人均领取供养金*当年享受五保的月数*享受五保供养人数；\n" +
                                "12、家庭年医疗救助金（元）：实际核发的医疗救助金额（不含新农合和大病理赔的救助金额）；\n" +
                                "13、家庭年临时救助金（元）：实际发放临时救助金额；\n" +
                                "14、年各类救助金总计（元）：家庭年低保金+家庭年五保供养金+家庭年医疗救助金+家庭年临时救助金。");
                        intent.putExtra("vedio_title", "社会救助户级采集 ");
                    }
                    /**劳动力培训户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fdbbb014e304497960006")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/ldlpx.mp4");
                        intent.putExtra("vedio_content", "填报说明\n" +
                                "1、填表对象：扶贫对象贫困户中劳动力人口，（男：16-60岁 女：16-55岁）。 \n" +
                                "2、培训需求：指想参加什么方面的培训。 \n" +
                                "3、培训类型：指培训需求的具体项目类型，一个人可以参加一项培训，也可以选择参加多项。 \n" +
                                "a、农业实用技术培训：指农业种植、养殖方面相关的培训。 \n" +
                                "b、就业技能培训：机械维修、服装加工、建筑、餐饮、家政服务、保健护理、老年人家庭护理、护工、药膳、中药推拉、旅游服务，电焊等。 \n" +
                                "c、两生后培训：资源环境、新能源、装备制造、电子信息、有色冶金、物流配送、石油化工、农林牧渔、酒店及餐饮服务培训等。 \n" +
                                "d、劳务品牌培训：“陇原巧手”、月嫂、牛肉拉面、保安、电子技术、机械设备维修等。 \n" +
                                "e、新型职业农民培育工程：农业公共基础、专业技术、能力拓展、农业科学技术推广培训等。 \n" +
                                "f、农村创业和技能带头人省级示范培训：采取理论知识培训，实际操作培训，组织学员学习，实际观摩形式、开展机械加工，种植养殖业等的创业和技能培训。 \n" +
                                "g、岗位技能提升培训：对于企业签订6个月以上期限劳动合同的在岗农民开展技能提升培训。 \n" +
                                "h、创业培训：针对有创业愿望和具备一定创业条件的农村劳动力进行培训。 \n" +
                                "i、其他：培训类型里面没有包含的相关培训。 \n" +
                                "4、培训机构：填写培训机构名称。 \n" +
                                "5、责任部门：为县级政府各培训责任部门，如人社、扶贫、农牧、教育、妇联…等等部门。 \n" +
                                "6、培训职业（工种）：根据培训实际培训职业（工种）填写。如：保安、餐厅服务员、缝纫刺绣工、钢筋工、砌筑工等。 \n" +
                                "7、年务工时间：劳动力培训对象每年外出务工时间，分3个月以内、3－6个月、6个月以上。 \n" +
                                "8、收入情况：主要针对脱贫和技能培训人员，按照实际年收入情况填写。 \n");
                        intent.putExtra("vedio_title", "劳动力培训户级采集");
                    }
                    /**农村危房改造户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fd41b014e304702de4a2b")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/wfgz.mp4");
                        intent.putExtra("vedio_content", "填报说明\n" +
                                "1、有无住房：填写农户是否有居住用房，无居住用房则不需填写之后各项。\n" +
                                "2. 建造年代：按照初建成年代填写，每十年一级。1949年以前、1950-1959年、1960-1969年、1970-1979年、1980-1989年、1990-1999年、2000-2009年、2010-2020年。\n" +
                                "3. 住房结构：以房屋主体结构判断所属结构类型，共分为11种。（1）茅草房；（2）泥草房；（3）土窑；（4）土坏、夯土房（无立柱）；（5）砖、石等简易砌体结构（无柱、构造柱、无圈梁）；（6）竹木、木结构；（7）砖木、石木、土木结构（木框架）；（8）砖混结构（有砖柱或构造柱，有圈梁）；（9）钢筋混凝土结构；（10）轻钢结构；（11）其他结构。\n" +
                                "4. 住房建筑面积：对农户主要居住用房进行测量，是指客厅、卧室等主要居住空间，不含独立厨房、厕所、杂物间等辅助用房。建筑面积不必精确测量，单位为平方米，只保留整数。 \n" +
                                "5. 人均住房面积：由系统对家庭人口和住房建筑面积两项指标进行计算得出。 \n" +
                                "6. 住房照片：要清晰反映房屋全貌，如属危房应反映危险状况。 \n" +
                                "7. 危险性等级：是指按照建设部《农村危险房屋鉴定技术导则》，对农户主要居住用房进行判断。A、B级：房屋结构安全，基本满足正常使用要求。C级：部分承重结构不能满足正常使用要求，局部出现险情，构成局部危房。D级：承重结构已不能满足正常使用要求，房屋整体出现险情，构成整幢危房。AB级住房不需填写之后选项。 \n" +
                                "8. 批准列入危房改造计划年度：按照农户被列入危房改造计划，并享受危房改造补助资金年度填写。 \n" +
                                "9. 政府补助额度：填写农户实际领取的农村危房改造政府补助资金数额。单位为元。 \n" +
                                "10. 自筹资金:自筹资金是指农户建造房屋，除政府补助资金、贷款资金之外的其他资金， \n" +
                                "11. 贷款金额：填写农户用于建房的贷款资金数额，并填写贷款还款期限、对是否为贴息贷款进行选择。 \n" +
                                "12.改造后住房照片：照片应反映新建房屋全貌。 \n" +
                                "13.改造后住房结构：以新建房屋主体结构判断所属结构类型，选项同第3项指标。 \n" +
                                "14. 改造后房屋面积：对新建主要居住用房面积进行测量。建筑面积不必精确测量，单位为平方米，只保留整数。 \n" +
                                "15.改造后人均住房面积：由系统对家庭人口和改造后住房建筑面积两项指标进行计算得出。 \n" +
                                "16. 验收时间：填写农户进行危房改造后，有关部门进行验收时间。 ");
                        intent.putExtra("vedio_title", "农村危房改造户级采集");
                    }
                    /**饮水安全户级采集*/
                    else if (dataMap.get("proId").equals("ff8080814e2fdbbb014e3045da910007")) {
                        intent.putExtra("news_url", "http://203.0.113.10/jzfp/ysaq.mp4");
                        intent.putExtra("vedio_content", "填报说明 \n1、 供水方式：选填水厂集中供水、单项集中供水、场 窖供水、小电井供水等四种类型。 \n" +
                                "2、 水费收取方式：填写按表收费、按人口收费、按户收费、不收费。 \n" +
                                "3、 水价：按表收费单位为元／吨，按人口收费单位为 元／人·年，按户收费单位为元／户·年。 \n" +
                                "4、 是否稳定解决饮水安全问题：判定标准为卫生部、 水利部 2004 年制定的《农村饮用水安全卫生评价指标体系》。 具体包括水质、水量、方便程度和保证率四个方面内容，其 中水质符合国家《生活饮用水卫生标准》要求；水量为每人 每天可获得的水量不低于 40－60 升，分散供水的干旱地区 不低于 20 升；方便程度为人力取水往返时间不超过 10—20 分钟，取水的垂直距离不超过100m，水平距离不超过1000m； 保证率为供水保证率不低于 90%。\n" +
                                "5、 若为场窖或小电井供水，则不填写“是否自来水入户”、 “水费收取方式”、“水价”等栏目。 ");
                        intent.putExtra("vedio_title", "饮水安全户级采集");
                    }
                    else {
                        // Reached for any proId not listed above; returning here skips
                        // startActivity, so no Intent without video extras is launched.
                        showToast("功能建设中！");
                        return;
                    }

                    // Only reached after one of the branches has filled all three extras.
                    startActivity(intent);
                } else {
                    showToast("功能未找到,请联系管理员！");
                }

            }
        });

        addIV = (ImageView) findViewById(R.id.add_iv);
        nodataIV = (ImageView) findViewById(R.id.nodata_iv);
        mListView = (ListView) findViewById(R.id.mlistView);

        // When the static Cache.USER_ID is null or empty, the inherited loadCache is called before
        // the list handlers are set up.
        if(Cache.USER_ID==null || Cache.USER_ID.equals("")) {
            loadCache();
        }

        addIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Opens VillageMeasureSpecViewActivity in edit mode for the tapped row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // pos indexes subList, the same list the adapter was built from in onPostExecute,
                // so the row and its data line up; the cast is unchecked.
                Map<String, Object> subMap = (Map<String, Object>)subList.get(pos);
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                // The row map travels through the Bundle via putSerializable, so it is wrapped in
                // SerializableMap; the receiver reads it back under "subMap".
                SerializableMap tmpMap = new SerializableMap();
                tmpMap.setMap(subMap);
                extras.putSerializable("subMap", tmpMap);
                intent.putExtras(extras);
                intent.putExtra("operateType", "edit");
                // projectId comes from the fetched dataMap, not from the "project_id" extra, and
                // is converted to text with StringHelper.
                intent.putExtra("projectId", StringHelper.convertToString(dataMap.get("proId")));
                intent.setClass(activity, VillageMeasureSpecViewActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 后台异步拉取专项措施子项列表
     */
    private class AsyGetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute()// 第一个执行方法
        {
            // progressDialog is inherited from BaseActivity; it opens before the background work
            // starts and is closed at the end of onPostExecute.
            progressDialog = CustomProgressDialog.show(VillageMeasureSpecListActivity.this, "", "数据获取中,请稍候...", true);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // On failure the exception is printed and resMap keeps its previous value, which is
            // null on the first run.
            try {
                resMap = client.getVillageSpecMeasureList(proId,villageId);
                return "000";

            } catch (Exception e) {
                e.printStackTrace();
                return "001";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only a resCode of "000" counts as success; any other code shows the server's
                // "resMsg". If resMap is null or the reply lacks the expected maps, the exception
                // drops into the catch below and a generic failure toast appears.
                if (resMap.get("resCode") != null && resMap.get("resCode").equals("000")) {
                    // Expected reply shape: resMap.data.resultList is a map whose "subList" holds
                    // the rows, and resMap.data.fieldsset is a map for the adapter.
                    dataMap = (Map<String, Object>) ((Map<String, Object>)resMap.get("data")).get("resultList");
                    fieldSetMap = (Map<String, Object>) ((Map<String, Object>)resMap.get("data")).get("fieldsset");

                    poolMeasuresTitleTV.setText(proName);

                    // subList is replaced here, so the item-click handler sees the new rows from
                    // now on.
                    subList = (List<Map<String, Object>>)dataMap.get("subList");
                    // context is inherited from BaseActivity; the adapter is set even when subList
                    // is null or empty.
                    adapter = new VillageSpecMaesuresSubListAdapter(context, subList,StringHelper.convertToString(dataMap.get("proId")),listItem,fieldSetMap);
                    mListView.setAdapter(adapter);


                    // 无数据
                    if (subList == null || subList.size() == 0) {
                        nodataIV.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    showToast("获取数据失败，失败原因："+ resMap.get("resMsg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                showToast("获取数据失败");
            }
            // 关闭进度条
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

}
