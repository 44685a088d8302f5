/*
 * Wraps one points product's detail in data. The nested PointProductInfo shadows the top-level
 * class of the same name in this package. Inside this file the name therefore means the nested
 * detail type, which has no id, tempType or list-row support.
 */
package com.melrotra.meiyi.entity.product;

import com.melrovel.library.entity.BaseJson;

public class PointProductInfoJson extends BaseJson {
    private PointProductInfo data;

    public PointProductInfo getData() {
        return data;
    }

    public void setData(PointProductInfo data) {
        this.data = data;
    }

    /**
     * subgraph is a comma-separated list of picture urls; synopsis is HTML.
     */
    public static class PointProductInfo {
        private String name;
        private String integral;
        private String inventory;
        /**
         * Splitting on commas gives the urls: for example, "a.jpg,b.jpg" gives two entries. A null
         * value must be checked before splitting.
         */
        private String subgraph;
        private String synopsis;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getInventory() {
            return inventory;
        }

        public void setInventory(String inventory) {
            this.inventory = inventory;
        }

        public String getSubgraph() {
            return subgraph;
        }

        public void setSubgraph(String subgraph) {
            this.subgraph = subgraph;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public void setSynopsis(String synopsis) {
            this.synopsis = synopsis;
        }
    }
}
