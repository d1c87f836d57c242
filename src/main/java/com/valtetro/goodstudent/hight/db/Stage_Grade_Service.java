/*
 * Keeps one process-wide SQLite database holding the fixed stage and grade lists and the textbook
 * choices made for each grade. init builds the single instance and must run before getInstance,
 * which returns null until then. Tables and seed rows are written only when the database file is
 * first created. Every reader opens a cursor, copies the rows into new beans and closes it.
 */
package com.valtetro.goodstudent.hight.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtetro.goodstudent.hight.bean.ConfigBean;
import com.valtetro.goodstudent.hight.bean.GradeEntity;
import com.valtetro.goodstudent.hight.bean.StageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：学段、年级和教材配置
 */
public class Stage_Grade_Service {

    // 学段按小学、初中、高中的顺序
    private static final String[][] STAGES = {{"1", "小学"}, {"2", "初中"}, {"3", "高中"}};
    /**
     * Each row is code, name and stage code, and a grade code's first digit repeats its stage. All
     * codes have two digits, so text ordering by code sorts them correctly, e.g. 31, 32, 33 in
     * stage 3.
     */
    private static final String[][] GRADES = {
            {"11", "一年级", "1"}, {"12", "二年级", "1"}, {"13", "三年级", "1"},
            {"14", "四年级", "1"}, {"15", "五年级", "1"}, {"16", "六年级", "1"},
            {"21", "初一", "2"}, {"22", "初二", "2"}, {"23", "初三", "2"},
            {"31", "高一", "3"}, {"32", "高二", "3"}, {"33", "高三", "3"}};

    private static Stage_Grade_Service instance;
    private final SQLiteDatabase db;

    private Stage_Grade_Service(Context context) {
        // The open helper calls onCreate only when the database file is new, and
        // getWritableDatabase opens the file immediately.
        db = new SQLiteOpenHelper(context, "goodstudent.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE stage (code TEXT PRIMARY KEY, name TEXT)");
                db.execSQL("CREATE TABLE grade (code TEXT PRIMARY KEY, name TEXT, stage_code TEXT)");
                // The key leaves out user_name, so the device keeps one row per grade and subject,
                // whoever saved it. INSERT OR IGNORE in mergeConfig relies on this key to skip
                // repeats.
                db.execSQL("CREATE TABLE config (user_name TEXT, grade TEXT, subject TEXT, PRIMARY KEY (grade, subject))");
                for (String[] stage : STAGES) {
                    db.execSQL("INSERT INTO stage VALUES (?, ?)", stage);
                }
                for (String[] grade : GRADES) {
                    db.execSQL("INSERT INTO grade VALUES (?, ?, ?)", grade);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static void init(Context context) {
        instance = new Stage_Grade_Service(context);
    }

    public static Stage_Grade_Service getInstance() {
        return instance;
    }

    public List<StageEntity> getAllStage() {
        List<StageEntity> list = new ArrayList<StageEntity>();
        Cursor c = db.rawQuery("SELECT code FROM stage ORDER BY code", null);
        while (c.moveToNext()) {
            list.add(new StageEntity(c.getString(0)));
        }
        c.close();
        return list;
    }

    public List<GradeEntity> getGradeByStage(String stageCode) {
        List<GradeEntity> list = new ArrayList<GradeEntity>();
        // An unknown stage code gives an empty list.
        Cursor c = db.rawQuery("SELECT code, name FROM grade WHERE stage_code = ? ORDER BY code", new String[]{stageCode});
        while (c.moveToNext()) {
            list.add(new GradeEntity(c.getString(0), c.getString(1)));
        }
        c.close();
        return list;
    }

    public String getGradeName(String gradeCode) {
        Cursor c = db.rawQuery("SELECT name FROM grade WHERE code = ?", new String[]{gradeCode});
        // Returns null when no grade row has this code.
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return name;
    }

    /**
     * 该年级是否已配置教材
     */
    public boolean SelectedBookType_Grade(String gradeCode) {
        // Returns true once any user has saved at least one subject for the grade.
        return !getSubjectWithConfig(gradeCode).isEmpty();
    }

    /**
     * 该年级已配置教材的学科
     */
    public List<String> getSubjectWithConfig(String gradeCode) {
        List<String> list = new ArrayList<String>();
        // Ordering by rowid keeps insertion order, so the first item is the subject saved first
        // for the grade.
        Cursor c = db.rawQuery("SELECT subject FROM config WHERE grade = ? ORDER BY rowid", new String[]{gradeCode});
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        c.close();
        return list;
    }

    public List<ConfigBean> getConfigsByStage(String stageCode) {
        // The join keeps only configs whose grade code belongs to the given stage.
        return queryConfigs("SELECT c.user_name, c.grade, c.subject FROM config c JOIN grade g ON c.grade = g.code"
                + " WHERE g.stage_code = ? ORDER BY c.rowid", stageCode);
    }

    /**
     * 把本机没有的配置存下来，返回本机的全部配置
     */
    public List<ConfigBean> mergeConfig(List<ConfigBean> configs) {
        // A config that repeats a stored (grade, subject) pair is dropped, and the older row keeps
        // its user name. An empty list just reads all rows back.
        for (ConfigBean config : configs) {
            db.execSQL("INSERT OR IGNORE INTO config VALUES (?, ?, ?)",
                    new Object[]{config.getUserName(), config.getGrade(), config.getSubject()});
        }
        return queryConfigs("SELECT user_name, grade, subject FROM config ORDER BY rowid");
    }

    private List<ConfigBean> queryConfigs(String sql, String... args) {
        List<ConfigBean> list = new ArrayList<ConfigBean>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(new ConfigBean(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }
}
