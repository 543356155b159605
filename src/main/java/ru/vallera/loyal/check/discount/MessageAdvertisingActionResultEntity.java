/*
 * Carries the result of an advertising action that delivers text messages, with separate lists for
 * the operator and for the client on top of the inherited action data. toString puts the action
 * GUID, both lists and any inherited print objects into one bracketed string.
 */
package ru.vallera.loyal.check.discount;

import java.io.Serializable;
import java.util.List;

import ru.vallera.loyal.check.PrintObject;

public class MessageAdvertisingActionResultEntity extends AdvertisingActionResultEntity implements Serializable{

	private static final long serialVersionUID = -3980662860987556493L;

	private List<String> operatorMsg;
	private List<String> clientMsg;
        
    /**
     * The setters keep the caller's list itself rather than a copy, so later changes to that list
     * show through this entity.
     */
    public void setOperatorMsg(List<String> operatorMsg) {
        this.operatorMsg = operatorMsg;
    }

    public List<String> getOperatorMsg() {
        return operatorMsg;
    }

    public void setClientMsg(List<String> clientMsg) {
        this.clientMsg = clientMsg;
    }

    public List<String> getClientMsg() {
        return clientMsg;
    }

    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	sb.append(this.getClass().getSimpleName()).append(":[");
    	sb.append("actionId=").append(getAdvertisingActionGUID()).append(';');    	
    	sb.append("operatorMsg=").append(getOperatorMsg()).append(';');
        sb.append("clientMsg=").append(getClientMsg()).append(';');
        // Print objects are added only when the inherited list is non-null and non-empty, each on
        // its own line. A null list and an empty list give the same text.
        if (getPrintObjects() != null && !getPrintObjects().isEmpty()){
        	sb.append("printObjects:").append('\n');
        	for (PrintObject printObject : getPrintObjects()){
        		sb.append(printObject).append('\n');
        	}
        }
    	sb.append(']');
    	return sb.toString();
    }
    
}
