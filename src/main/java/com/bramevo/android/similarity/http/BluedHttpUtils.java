package com.bramevo.android.similarity.http;

public class BluedHttpUtils {
    
    /**
     * Shared default; it overrides nothing because IErrorHandler declares no methods.
     */
    public static IErrorHandler errorHandler = new IErrorHandler() {
    };
    
    public interface IErrorHandler {

    }
    
}
