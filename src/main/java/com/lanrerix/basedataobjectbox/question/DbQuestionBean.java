/*
 * Holds a question record for ObjectBox storage. equals compares two records on every field except
 * id. filter maps an incoming record onto the stored row with the same type and copies all its
 * values across, so type acts as the key and putting the result updates that row.
 */
package com.lanrerix.basedataobjectbox.question;

import android.text.TextUtils;

import com.lanrerix.basedataobjectbox.base.util.ObjectBoxUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 用户问题生成对象
 */
@Entity
public class DbQuestionBean {

    @Id
    public long id;
    public int type;
    public String text;
    public String text2;
    public int cate;
    public String bgUrl;

    public String answer;
    public String action;

    /**
     * Two nulls count as equal, and a single null counts as unequal; TextUtils.equals also treats
     * two null strings as equal.
     */
    public static boolean equals(DbQuestionBean q1, DbQuestionBean q2) {
        boolean checkResult = (q1 == null && q2 == null);
        if (!checkResult && (q1 != null && q2 != null)) {
            checkResult = q1.type == q2.type
                    && TextUtils.equals(q1.text, q2.text)
                    && TextUtils.equals(q1.text2, q2.text2)
                    && TextUtils.equals(q1.bgUrl, q2.bgUrl)
                    && q1.cate == q2.cate
                    && TextUtils.equals(q1.answer, q2.answer)
                    && TextUtils.equals(q1.action, q2.action);
        }
        return checkResult;
    }

    public static DbQuestionBean filter(DbQuestionBean bean, BoxStore boxStore) {
        if (bean == null) {
            return null;
        }
        Box<DbQuestionBean> box = boxStore.boxFor(DbQuestionBean.class);
        DbQuestionBean item = ObjectBoxUtils.makeSureOnly(box.query()
                        .equal(DbQuestionBean_.type, bean.type)
                        .build()
                        .find(),
                box);
        // No stored row has this type, so the fresh object keeps id 0 and putting it adds a row;
        // filter itself writes nothing.
        if (item == null) {
            item = new DbQuestionBean();
        }

        item.type = bean.type;
        item.text = bean.text;
        item.text2 = bean.text2;
        item.cate = bean.cate;
        item.bgUrl = bean.bgUrl;

        item.answer = bean.answer;
        item.action = bean.action;
        return item;
    }
}
