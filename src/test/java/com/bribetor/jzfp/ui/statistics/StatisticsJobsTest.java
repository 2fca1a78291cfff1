/*
 * Exercises the four statistics drill-downs reached from home tiles 980201 to 980204, plus
 * StatisticsActivity opened directly. Each test opens the first screen, waits for its RecyclerView
 * adapter to reach an exact count, then reads rows and taps a view in a row to get and open the
 * next screen's Intent. row() and column() bind items into new holders without any layout, for
 * reading text. tapIn() lays out the whole window first, because it needs the RecyclerView's real
 * holder for the tapped position. The expected figures come from the seeded store, and some of
 * them are worked out from it while the test runs.
 */
package com.bribetor.jzfp.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bribetor.jzfp.test.AppTestBase;
import com.bribetor.jzfp_jx.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics of the home grid (S1-S4: tiles 980201-980204) and StatisticsActivity, which nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest extends AppTestBase {

    /** Logs in as the county user and taps the home tile of the code; returns the screen it started. */
    private static Intent tapTile(String code) throws Exception {
        // Each call logs in again and builds a new home screen, so taps from different tests don't
        // share state.
        return tapTile(staffHome(STAFF, STAFF_PWD), code);
    }

    /**
     * The cast fails if recyclerView holds anything but a BaseQuickAdapter.
     */
    private static BaseQuickAdapter<?, ?> adapter(Activity a) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    /** Waits for the list and returns it (rows as the server sent them). */
    private static List<Map<String, Object>> rows(Activity a, int count) throws Exception {
        // Waits for an exact count, so a list that loads more or fewer rows times out instead of
        // passing.
        waitUntil(() -> adapter(a).getItemCount() == count);
        return quickRows((RecyclerView) a.findViewById(R.id.recyclerView));
    }

    /** Row pos bound to its view, as the list shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(Activity a, int pos) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        BaseQuickAdapter ad = adapter(a);
        // Creating a new holder of the row's view type and binding it can read any position,
        // including positions not on screen, without touching the holders the RecyclerView shows.
        BaseViewHolder holder = (BaseViewHolder) ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static List<String> column(Activity a, int id) {
        List<String> out = new ArrayList<>();
        // Binds a new row for every position, one cell per row, in adapter order.
        for (int i = 0; i < adapter(a).getItemCount(); i++) {
            out.add(text(row(a, i), id));
        }
        return out;
    }

    /** Taps a view of row pos as the list shows it (laid out, so the row knows its position); returns the screen that started. */
    private static Intent tapIn(Activity a, int pos, int id) {
        View decor = a.getWindow().getDecorView();
        // Measures and lays out the window at a fixed 540 by 2400, so that rows near the top get
        // holders. findViewHolderForAdapterPosition returns null for a position that isn't laid
        // out, and the click would then throw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 540, 2400);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id).performClick();
        return takeStarted(a);
    }

    @Test
    public void s1DataQualityByTownThenVillageThenProblems() throws Exception {
        DataQualityActivity towns = open(tapTile("980201"));
        rows(towns, 2);
        assertEquals("2024", text(towns.getWindow().getDecorView(), R.id.search));
        assertEquals("统计范围：江西省青山市东岭县（2024年）", text(towns.getWindow().getDecorView(), R.id.date_text));
        View first = row(towns, 0);
        assertEquals("东岭镇", text(first, R.id.area_name_tv));
        // 44.44 is 4 of 9 households times 100, rounded to two decimals (9 comes from the 9/20
        // cell).
        assertEquals("44.44", text(first, R.id.final_scroce));     // share of its households without problems
        assertEquals("3", text(first, R.id.first_count));          // first-level problems
        assertEquals("5", text(first, R.id.second_count));         // all problems
        assertEquals("9/20", text(first, R.id.jiandang_count));    // households / persons of 2024

        Intent toVillages = tapIn(towns, 0, R.id.next_layout);
        assertEquals("369901001000", toVillages.getStringExtra("areaCode"));
        // Opening the next level must send isfirst as false.
        assertFalse(toVillages.getBooleanExtra("isfirst", true));
        DataQualityActivity villages = open(toVillages);
        rows(villages, 2);
        assertEquals("东岭镇", text(villages.getWindow().getDecorView(), R.id.area_text));
        assertEquals(Arrays.asList("竹林村", "桃源村"), column(villages, R.id.area_name_tv));

        Intent toProblems = tapIn(villages, 1, R.id.content_unfold);
        // State 01 selects the household rules; the project screen sends 00 to the same detail
        // activity.
        assertEquals("01", toProblems.getStringExtra("state"));
        DataQualityDetailActivity problems = open(toProblems);
        List<Map<String, Object>> rules = rows(problems, 4);        // rules of levels 1-3 first
        assertEquals("户主身份证号码校验不通过", rules.get(0).get("RULE_CONTENT"));
        assertEquals("2", rules.get(0).get("WTS"));                 // F0001, F0002 of 桃源村
        // The button switches between rules of levels 1 to 3 and levels 1 to 4, so the list grows
        // from 4 to 5 rules and the label offers the way back.
        problems.findViewById(R.id.search).performClick();          // switch to levels 1-4
        rows(problems, 5);
        assertEquals("切换1-3级规则", text(problems.getWindow().getDecorView(), R.id.search));
    }

    @Test
    public void s1YearWithoutRecordsShowsNoData() throws Exception {
        DataQualityActivity towns = open(tapTile("980201"));
        rows(towns, 2);
        towns.findViewById(R.id.layout_search).performClick();      // the year list
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) years.getContentView().findViewById(R.id.list_view);
        // Assumes the year popup lists 2024 down to 2021 in that order, so 2021 is at position 3.
        int pos = Arrays.asList("2024", "2023", "2022", "2021").indexOf("2021");
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        // A year with no records must show the no-data image, leave the adapter empty and still
        // show the chosen year.
        waitUntil(() -> towns.findViewById(R.id.nodata_iv).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(towns).getItemCount());
        assertEquals("2021", text(towns.getWindow().getDecorView(), R.id.search));
    }

    @Test
    public void s2DataComparisonByTownThenDepartmentThenFindings() throws Exception {
        DataComparisonActivity towns = open(tapTile("980202"));
        List<Map<String, Object>> data = rows(towns, 2);
        View first = row(towns, 0);
        assertEquals("东岭镇", text(first, R.id.area_name_tv));
        assertEquals("4", text(first, R.id.problem_total_count));   // findings of 2024 about its households
        assertEquals("2", text(first, R.id.weizhenggai_count));
        assertEquals("2024-06-15", text(first, R.id.current_date));
        // IS_ZQ of 2 on a town row makes the next level group its findings by department.
        assertEquals("2", data.get(0).get("IS_ZQ"));                 // a town opens the view per department

        Intent toDepts = tapIn(towns, 0, R.id.next_layout);
        assertEquals("proc_data_check_hy_v2", toDepts.getStringExtra("sqlKey"));
        DataComparisonActivity depts = open(toDepts);
        // The expected department count is the number of distinct DEPT values in compareIssues, so
        // adding a department to the seed data changes it.
        int deptCount = (int) server.getStore().t("compareIssues").stream().map(x -> x.get("DEPT")).distinct().count();
        rows(depts, deptCount);
        // The row is found by name rather than by a fixed index, so the order the server returns
        // doesn't matter.
        int pos = column(depts, R.id.area_name_tv).indexOf("人社");
        assertEquals("1", text(row(depts, pos), R.id.problem_total_count));

        Intent toFindings = tapIn(depts, pos, R.id.content_unfold);
        assertEquals("人社", toFindings.getStringExtra("ROLE_NAME"));
        DataComparisonDetaiActivity findings = open(toFindings);
        rows(findings, 1);
        assertEquals("财政供养人员", text(row(findings, 0), R.id.bidui_content));
        assertEquals("1", text(row(findings, 0), R.id.weizhenggai_count));

        // the city's first screen sends no year: it counts the findings of the year it shows (西河县 has one of 2023 too)
        DataComparisonActivity counties = open(tapTile(staffHome("shi01", "Shi@2024"), "980202"));
        rows(counties, 2);
        assertEquals("2024", text(counties.getWindow().getDecorView(), R.id.search));
        // 西河县 shows 1 although the store also holds a 2023 finding for it, which shows that only
        // the displayed year 2024 is counted.
        assertEquals("1", text(row(counties, column(counties, R.id.area_name_tv).indexOf("西河县")), R.id.problem_total_count));
    }

    @Test
    public void s3ProjectQualityRankingThenProblems() throws Exception {
        ProjectDataQualityActivity towns = open(tapTile("980203"));
        rows(towns, 2);
        assertEquals(Arrays.asList("东岭镇", "石桥乡"), column(towns, R.id.area_name_tv));
        View second = row(towns, 1);
        assertEquals("1/1", text(second, R.id.project_count));     // planned / approved projects of 2024
        assertEquals("0", text(second, R.id.final_scroce));
        assertEquals("4", text(second, R.id.second_count));

        Intent toProblems = tapIn(towns, 1, R.id.content_unfold);
        assertEquals("00", toProblems.getStringExtra("state"));
        DataQualityDetailActivity problems = open(toProblems);
        List<Map<String, Object>> rules = rows(problems, 4);
        assertEquals("项目未录入受益户数", rules.get(0).get("RULE_CONTENT"));
        // Problem counts for the four rules in the order listed; rules with no problems still
        // appear, with 0.
        assertEquals(Arrays.asList("1", "0", "0", "2"), Arrays.asList(rules.get(0).get("WTS"), rules.get(1).get("WTS"),
                rules.get(2).get("WTS"), rules.get(3).get("WTS")));
    }

    @Test
    public void s4ProjectFundsByVillageThenBreakdown() throws Exception {
        ProjectCapitalActivity towns = open(tapTile("980204"));
        rows(towns, 2);
        // The funds are shown in units of ten thousand yuan, so 253 stands for 2,530,000 yuan.
        assertEquals("253", text(row(towns, 0), R.id.project_budget_count));   // 东岭镇, 10 thousand yuan

        ProjectCapitalActivity villages = open(tapIn(towns, 0, R.id.next_layout));
        rows(villages, 2);
        View first = row(villages, 0);
        assertEquals("桃源村", text(first, R.id.area_name_tv));
        assertEquals("2", text(first, R.id.project_total_count));
        assertEquals("165", text(first, R.id.project_budget_count));
        assertEquals("105", text(first, R.id.baozhang_count));
        // bd_tj_text is shown on a village row, which opens the breakdown and not another level.
        assertEquals(View.VISIBLE, first.findViewById(R.id.bd_tj_text).getVisibility());   // a village opens its breakdown

        Intent toBreakdown = tapIn(villages, 0, R.id.next_layout);
        assertEquals(ProjectCapitalDetailActivity.class.getName(), toBreakdown.getComponent().getClassName());
        ProjectCapitalDetailActivity breakdown = open(toBreakdown);
        List<Map<String, Object>> lines = rows(breakdown, 7);
        assertEquals("项目总数(个)", lines.get(0).get("KEY_DESC"));
        assertEquals("2", lines.get(0).get("KEY_VALUE"));
        assertEquals("产业发展资金(万元)", lines.get(4).get("KEY_DESC"));
        assertEquals("120", lines.get(4).get("KEY_VALUE"));
    }

    @Test
    public void qualityStatisticsListProblemHouseholdsPerTown() throws Exception {
        login(STAFF, STAFF_PWD);
        // StatisticsActivity is opened directly from an intent, because no screen starts it.
        StatisticsActivity stats = open(intentFor(StatisticsActivity.class));
        rows(stats, 2);
        View first = row(stats, 0);
        assertEquals("东岭镇", text(first, R.id.area_name_tv));
        assertEquals("5/9", text(first, R.id.total_text));          // households with problems / all
        // 55.56% is 5 of 9 households times 100, rounded to two decimals; together with 44.44 for
        // the same town it makes 100.
        assertEquals("55.56%", text(first, R.id.rate_text));
        assertEquals("3", text(first, R.id.first_count));           // failing the ID-number check
        Intent next = tapIn(stats, 0, R.id.next_layout);
        // Tapping a town row must pass that town's areaCode to the next level.
        assertEquals("369901001000", next.getStringExtra("areaCode"));
    }
}
