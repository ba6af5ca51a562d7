// Stand-in for indexablerecyclerview (me.yokeyword.indexablerv.IndexableEntity), which no registry
// serves.
package me.yokeyword.indexablerv;

/**
 * An entry of an IndexableLayout. The index letter comes from getFieldIndexBy(); the layout hands
 * the romanised (pinyin) form of that text back through setFieldPinyinIndexBy.
 */
public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
