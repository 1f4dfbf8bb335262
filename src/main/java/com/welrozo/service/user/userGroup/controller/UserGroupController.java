/*
 * Exposes user-group operations as POST endpoints under /api/v2/userGroup, each a thin call to
 * UserGroupService followed by the same status check. A RequestResponse whose status equals
 * Constants.Error.OK is returned with 200; any other status returns the same body with 400. Inputs
 * differ per endpoint: a JSON body, the authenticated Principal, a numeric group id in the path,
 * or nothing.
 */
package com.welrozo.service.user.userGroup.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userGroup.model.UserGroupModel;
import com.welrozo.service.user.userGroup.service.UserGroupService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userGroup")
@RestController
public class UserGroupController {
    
    /**
     * Package-private field injection; the service does all the work and the controller only maps
     * its status.
     */
    @Autowired
    UserGroupService userGroupService;
    
    /**
     * The caller's Principal is passed along with the body; the controller itself reads neither.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody UserGroupModel data, Principal principal){
        
        RequestResponse returnValue = userGroupService.createData(data,principal);
        
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        } 
        else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    
    
    /**
     * Filtered listing: the SearchRequest body goes to the service unchanged.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllUserGroupByFilter(@RequestBody SearchRequest searchRequest){
        
        RequestResponse returnValue = userGroupService.getAllUserGroupByFilter(searchRequest);
        
        if(returnValue.getStatus().equals(Constants.Error.OK))
                return ResponseEntity.ok(returnValue);  
            else
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    
    /**
     * Takes no body; the only input is the caller's Principal.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getGroupWithUser(Principal principal){
        
        RequestResponse returnValue = userGroupService.groupWithUserList(principal);
        
        if(returnValue.getStatus().equals(Constants.Error.OK))
                return ResponseEntity.ok(returnValue);  
            else
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Same input as /listAll, but calls groupWithUserListForLocal instead.
     */
    @PostMapping("/list/local")
    public ResponseEntity<RequestResponse> userListSelectedIP(Principal principal){
                
        RequestResponse returnValue = userGroupService.groupWithUserListForLocal(principal);
        
        if(returnValue.getStatus().equals(Constants.Error.OK))
                return ResponseEntity.ok(returnValue);  
            else
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    
    /**
     * The groupId path segment is bound to a Long before the method runs, so a path such as
     * /list/abc fails in Spring's argument binding and never reaches the service. /list/local is
     * matched by its own, more specific literal mapping rather than being read as a group id.
     */
    @PostMapping(value = "/list/{groupId}")
    public ResponseEntity<RequestResponse> userList(@PathVariable("groupId") Long groupId){
        
        RequestResponse returnValue = userGroupService.getUserListByGroup(groupId);
        
        if(returnValue.getStatus().equals(Constants.Error.OK))
                return ResponseEntity.ok(returnValue);  
            else
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
    
    /**
     * Takes neither a body nor a Principal.
     */
    @PostMapping("/listAll/uniqueGroup")
        public ResponseEntity<RequestResponse> getAllUniqueGroup(){
                
            RequestResponse returnValue = userGroupService.getAllUniqueGroup();
                
                if(returnValue.getStatus().equals(Constants.Error.OK))
                        return ResponseEntity.ok(returnValue);
                    else
                        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
            }
    
}
