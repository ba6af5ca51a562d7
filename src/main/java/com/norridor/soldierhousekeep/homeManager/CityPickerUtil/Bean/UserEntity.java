package com.norridor.soldierhousekeep.homeManager.CityPickerUtil.Bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A name in the city picker's index list; it is indexed (sorted and grouped) by its nick. The
 * picker passes the name as both arguments and reads back only the nick.
 */
public class UserEntity implements IndexableEntity {

    private String nick;

    public UserEntity(String nick, String mobile) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.nick = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        // The pinyin is only needed by the index itself, which keeps its own copy.
    }
}
