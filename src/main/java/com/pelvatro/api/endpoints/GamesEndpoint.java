/*
 * Fetches the game category list with a GET to the base URL plus "/games" and turns the response
 * into a CategoryList. fetch and then parseGames are called on the same Response, and both go
 * through one RequestHelper.
 */
package com.pelvatro.api.endpoints;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelvatro.api.ApiRequest;
import com.pelvatro.api.exception.ExceptionForUser;
import com.pelvatro.api.exception.FuckupException;
import com.pelvatro.api.exception.StatusException;
import com.pelvatro.api.model.CategoryList;

import java.io.IOException;

import okhttp3.Response;

public class GamesEndpoint {

    private RequestHelper requester = new RequestHelper();

    public Response fetch(@NonNull final ApiRequest request) throws IOException {
        final StringBuilder builder = new StringBuilder(128);
        builder.append(request.getUrl()).append("/games");
        return requester.execute(request, builder.toString());
    }

    /**
     * Order matters: checkErrors turns 209 and 210 into exceptions, then 304 returns null, and
     * only after that does checkSuccess reject other non-2xx codes, because it would also reject
     * 304.
     */
    @Nullable public CategoryList parseGames(Response response) throws ExceptionForUser, FuckupException, StatusException {
        requester.checkErrors(response);
        CategoryList resultList = null;
        if (response.code() == 304) return resultList;
        requester.checkSuccess(response);
        resultList = requester.parse(response, CategoryList.class);
        return resultList;
    }

}
