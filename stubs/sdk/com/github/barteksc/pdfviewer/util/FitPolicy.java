/*
 * Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.util.FitPolicy: how pages are scaled.
 */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
