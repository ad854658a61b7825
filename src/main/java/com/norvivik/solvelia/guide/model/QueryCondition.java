/*
 * Plain filter choice built in code. The id serves as the query value and the condition as the
 * display text, with an optional distance.
 */
package com.norvivik.solvelia.guide.model;

import java.io.Serializable;

public class QueryCondition implements Serializable, QueryField {

    public String id;
    public String condition;
    public Integer distance;

    /**
     * Note the argument order: distance comes second, before the condition text.
     */
    public QueryCondition(String id, Integer distance, String condition) {
        this.distance = distance;
        this.id = id;
        this.condition = condition;
    }

    /**
     * Leaves distance null.
     */
    public QueryCondition(String id, String condition) {
        this.id = id;
        this.condition = condition;
    }

    @Override
    public String value() {
        return id;
    }

    @Override
    public String text() {
        return condition;
    }
}
