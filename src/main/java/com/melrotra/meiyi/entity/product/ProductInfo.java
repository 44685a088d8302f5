/*
 * Carries one product's fields and two kinds of attached media. instructionsList holds
 * ProductDocInfo entries, each a title with a pdfLink, and videoList holds ProductVideoInfo
 * entries, each a videoUrl with a readQty. Beside these lists are the single video string and the
 * comma-separated subgraph, so a product's media comes from several fields that the caller
 * combines. All values are strings or lists with no defaults, so each may be null.
 */
package com.melrotra.meiyi.entity.product;

import java.util.List;

/**
 * A product. subgraph is a comma-separated list of picture urls, synopsis is HTML, and
 * isCollection is "1" when the user collected it.
 */
public class ProductInfo {
    private String id;
    private String name;
    private String describe;
    private String mainPicture;
    private String subgraph;
    /**
     * A lone string separate from videoList; nothing here keeps the two in step.
     */
    private String video;
    private String synopsis;
    /**
     * Changing it means writing a new string through setIsCollection; no other field changes with
     * it.
     */
    private String isCollection;
    /**
     * Both lists are returned as stored, without copying, and either may be null or empty.
     */
    private List<ProductDocInfo> instructionsList;
    private List<ProductVideoInfo> videoList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getSubgraph() {
        return subgraph;
    }

    public void setSubgraph(String subgraph) {
        this.subgraph = subgraph;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public List<ProductDocInfo> getInstructionsList() {
        return instructionsList;
    }

    public void setInstructionsList(List<ProductDocInfo> instructionsList) {
        this.instructionsList = instructionsList;
    }

    public List<ProductVideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<ProductVideoInfo> videoList) {
        this.videoList = videoList;
    }

    /**
     * One document entry of the product; both strings may be null.
     */
    public static class ProductDocInfo {
        private String title;
        private String pdfLink;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPdfLink() {
            return pdfLink;
        }

        public void setPdfLink(String pdfLink) {
            this.pdfLink = pdfLink;
        }
    }

    /**
     * One video entry. readQty is a count held as text, so a value like "1200" must be parsed
     * before any arithmetic.
     */
    public static class ProductVideoInfo {
        private String videoUrl;
        private String readQty;

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getReadQty() {
            return readQty;
        }

        public void setReadQty(String readQty) {
            this.readQty = readQty;
        }
    }
}
