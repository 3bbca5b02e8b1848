/*
 * LiteOrm-mapped row that holds two integer credit amounts, with a key the database assigns on
 * insert.
 */
package com.vellato.whhm_app_android_4.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("OTHER_SETTINGS")
public class OtherSettings {
    /**
     * The key has no getter or setter here, so only the ORM reads or writes it.
     */
    @Column("OTHER_SETTINGS_ID")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**
     * Each static string constant repeats a column name and is marked ignored, so the ORM does not
     * map it as a column.
     */
    @Ignore
    public static final String OTHER_SETTINGS_ID = "OTHER_SETTINGS_ID";

    @Column("QA_ADD_CREDITS")
    private int qa_add_credits;

    @Ignore
    public static final String QA_ADD_CREDITS = "QA_ADD_CREDITS";
    @Column("LOGIN_ADD_CREDITS")
    private int login_add_credits;

    @Ignore
    public static final String LOGIN_ADD_CREDITS = "LOGIN_ADD_CREDITS";

    public int getQa_add_credits() {
        return qa_add_credits;
    }

    public void setQa_add_credits(int qa_add_credits) {
        this.qa_add_credits = qa_add_credits;
    }

    public int getLogin_add_credits() {
        return login_add_credits;
    }

    public void setLogin_add_credits(int login_add_credits) {
        this.login_add_credits = login_add_credits;
    }
}
