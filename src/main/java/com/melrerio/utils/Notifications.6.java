package com.melrerio.utils;

import com.elrelix.models.NotificationListItem;

/*
 * Static helpers that build the HTML message text for individual notification types,
 * each checked against its type code.
 */
public class Notifications {

	/*Users - start*/
	public static String companyUserListNotification(NotificationListItem n) {
		// Every method follows this pattern: the result stays "" unless the type code matches, and
		// each non-empty fragment begins with a space.
		String notification = "";
		if (n.TypeOfNotification == 22) {
			notification += " <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String productUserListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 23) {
			notification += " <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}

	
	public static String qAAddAnswerListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 24) {
			notification += " added an answer to your question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String qAChangeAnswerListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 25) {
			notification += " changed the answer to your question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>,";
		}
		return notification;
	}

	public static String qABestAnswerListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 26) {
			notification += " marked your answer as \"Best\" on";
			// Gender 1 gives "his" and 0 gives "her". Any other value leaves the pronoun out,
			// giving " marked your answer as "Best" on question: ...".
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " his";
			} else if (n.NotificationInfo.ActionUserGender == 0) {
				notification += " her";
			}
			notification += " question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}

	public static String qAAddAnswerFollowersNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 27) {
			notification += " added an answer to the question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}

	public static String qAChangeAnswerFollowersNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 28) {
			notification += " changed the answer to the question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	public static String qAQuestionSolvedFollowersNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 29) {
			// A gender other than 1 or 0 adds nothing, so the fragment then starts at " question
			// resolved:".
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " had his";
			} else if (n.NotificationInfo.ActionUserGender == 0) {
				notification += " had her";
			}
			notification += " question resolved: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String adminRequestCompanyNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 30) {
			// Here ActionUserGender selects the outcome, not a pronoun. A value of 1 gives the
			// accepted text and any other value gives the rejected text.
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your admin request for the company <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			} else {
				notification += " rejected your admin request for the company <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			}
		}
		return notification;
	}

	public static String adminRequestProductNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 31) {
			// As for companies, a value of 1 means accepted and anything else means rejected.
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your admin request for the product <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			} else {
				notification += " rejected your admin request for the product <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			}
		}
		return notification;
	}

	public static String adminRequestUserGroupNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 32) {
			// As for companies, a value of 1 means accepted and anything else means rejected.
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your admin request for the user group <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			} else {
				notification += " rejected your admin request for the user group <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			}
		}
		return notification;
	}

	public static String addUserToEventHostNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 33) {
			notification += " has made you admin of the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String invitedUserToEventNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 34) {
			notification += " has invited you to the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	public static String eventCancelNotification(NotificationListItem n) {
		String notification = "";
		// These seven codes share the cancel wording. None of them may also appear in the list in
		// eventChangeNotification, or one notification would match both methods.
		if (n.TypeOfNotification == 35 || n.TypeOfNotification == 50 || n.TypeOfNotification == 51 || n.TypeOfNotification == 53 || n.TypeOfNotification == 54 || n.TypeOfNotification == 59 || n.TypeOfNotification == 60) {
			notification += " has cancelled the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	public static String eventChangeNotification(NotificationListItem n) {
		String notification = "";
		// These seven codes share the change wording. Keep them disjoint from the cancel codes in
		// eventCancelNotification.
		if (n.TypeOfNotification == 36 || n.TypeOfNotification == 48 || n.TypeOfNotification == 49 || n.TypeOfNotification == 55 || n.TypeOfNotification == 56 || n.TypeOfNotification == 57 || n.TypeOfNotification == 58) {
			notification += " has changed the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	public static String applyForJobNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 37) {
            // The null check guards equalsIgnoreCase. A subtype other than the two listed leaves
            // the result empty even though the code matched.
            if (n.NotificationInfo.TypeOfNotification != null) {
                if (n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ApplyForJobUser")) {
                    notification += " applied for the opportunity you posted <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
                } else if (n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ApplyForJobCompany")) {
                    notification += " applied for the job <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong> posted by <strong> " + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>.";
                }
            }
		}
		return notification;
	}
	
	public static String jobCancelNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 38) {
			notification += " has cancelled the opportunity you applied for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String jobChangeNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 39) {
			notification += " has changed the opportunity details on job: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String jobCloseNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 40) {
			notification += " has closed the opportunity you applied for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String communityDeleteNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 41) {
			notification += " has deleted the user group: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String communityChangeNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 42) {
			notification += " has changed the user group: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String communityAddMemberNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 43) {
			notification += " accepted your user group invite for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String addCompanyToEventHostNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 44) {
			notification += " has made your company <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>  admin of the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String invitedCompanyToEventNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 45) {
			notification += " has invited your company <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong> to the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String addProductToEventHostNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 46) {
			notification += " has made your product <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>  admin of the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String invitedProductToEventNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 47) {
			notification += " has invited your product <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong> to the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String eventHostRequestNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 61) {
			// ActionUserGender 1 gives the accepted text and every other value gives the rejected
			// text.
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your event host request for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
			} else {
				notification += " rejected your event host request for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
			}
		}
		return notification;
	}
	
	/**
	 * This is the only method that never reads NotificationInfo. Every other method dereferences
	 * it, so it must be non-null there.
	 */
	public static String connectionAcceptedNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 62) {
			notification += " accepted your connection request.";
		}
		return notification;
	}
	
	public static String partnerRequestNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 63) {
            if (n.NotificationInfo.TypeOfNotification != null) {
                // A switch on a String throws NullPointerException when the value is null, so the
                // check above must stay. Matching here is case-sensitive, unlike the
                // equalsIgnoreCase tests elsewhere, and any unlisted subtype leaves the result
                // empty.
                switch (n.NotificationInfo.TypeOfNotification) {
                    case "ProductPartner":
                        // OwnerShortTypeInfo must be non-null in this method. Only the text "1"
                        // gives the accepted wording; every other value gives the rejected
                        // wording.
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your partner request.";
                        } else {
                            notification += " rejected your partner request.";
                        }
                        break;
                    case "ProductConsultant":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your consultant request.";
                        } else {
                            notification += " rejected your consultant request.";
                        }
                        break;
                    case "ProductServiceProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your service provider request.";
                        } else {
                            notification += " rejected your service provider request.";
                        }
                        break;
                    case "ProductTrainingProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your training provider request.";
                        } else {
                            notification += " rejected your training provider request.";
                        }
                        break;
                    case "CompanyPartner":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your partner request.";
                        } else {
                            notification += " rejected your partner request.";
                        }
                        break;
                    case "CompanyConsultant":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your consultant request.";
                        } else {
                            notification += " rejected your consultant request.";
                        }
                        break;
                    case "CompanyServiceProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your service provider request.";
                        } else {
                            notification += " rejected your service provider request.";
                        }
                        break;
                    case "CompanyTrainingProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your training provider request.";
                        } else {
                            notification += " rejected your training provider request.";
                        }
                        break;
                }
            }
		}
		return notification;
	}
	
	public static String employeeRequestNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 64) {
			// ActionUserType 1 gives the accepted text and every other value gives the rejected
			// text.
			if (n.NotificationInfo.ActionUserType == 1) {
				notification += " accepted your request to be listed as <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>'s employee.";
			} else {
				notification += " rejected your request to be listed as <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>'s employee.";
			}
		}
		return notification;
	}
	
	public static String votePollNotification(NotificationListItem n) {
		String notification = "";
		if ((n.TypeOfNotification == 66) || (n.TypeOfNotification == 67)) {
			if (n.TypeOfNotification == 66) {
				// For code 66, ObjectId1Type 1 takes the title from OwnerShortTypeInfo. Types 2
				// and 3 take it from ObjectIdFriendlyUrl and name OwnerFullName. Other values
				// leave the result empty. The field that is read must be non-null because of
				// trim().
				if (n.NotificationInfo.ObjectId1Type == 1) {
					notification += " voted on your poll <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
				}
				if ((n.NotificationInfo.ObjectId1Type == 2) || (n.NotificationInfo.ObjectId1Type == 3)) {
					notification += " voted on <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>" + escapeHtml(n.NotificationInfo.ObjectIdFriendlyUrl.trim()) + "</strong>.";
				}
			} else if (n.TypeOfNotification == 67) {
				// The three ObjectId1Type tests are separate ifs, but their values exclude each
				// other, so at most one fragment is added. A gender other than 1 or 0 adds
				// nothing.
				if (n.NotificationInfo.ObjectId1Type == 1) {
					if (n.NotificationInfo.ActionUserGender == 1) {
						notification += " changed his vote on your poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					} else if (n.NotificationInfo.ActionUserGender == 0) {
						notification += " changed her vote on your poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					}
				}
				if (n.NotificationInfo.ObjectId1Type == 2) {
					if (n.NotificationInfo.ActionUserGender == 1) {
						notification += " changed his vote on your company's poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					} else if (n.NotificationInfo.ActionUserGender == 0) {
						notification += " changed her vote on your company's poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					}
				}
				if (n.NotificationInfo.ObjectId1Type == 3) {
					if (n.NotificationInfo.ActionUserGender == 1) {
						notification += " changed his vote on your product's poll.";
					} else if (n.NotificationInfo.ActionUserGender == 0) {
						notification += " changed her vote on your product's poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					}
				}
			}
		}
		return notification;
	}
	
	
	public static String livebroadcastNotification(NotificationListItem n) {
		String notification = "";
		// The null test comes before equalsIgnoreCase, so the short-circuit && keeps a null
		// subtype from throwing.
		if ((n.TypeOfNotification == 71 && n.NotificationInfo.TypeOfNotification != null && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("StartedLiveBroadcast"))) {
			// A blank or whitespace-only title such as "   " drops the bold part and gives just "
			// went live.". A title that is shown is escaped untrimmed. OwnerShortTypeInfo must not
			// be null here.
			if (n.NotificationInfo.OwnerShortTypeInfo.trim().length() > 0) {
				notification += " went live: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
			} else {
				notification += " went live.";
			}
		}
		return notification;
	}


	public static String videoUploadedNotification(NotificationListItem n) {
		String notification = "";
		// Both the numeric code and the subtype text must match. With code 72 but another subtype,
		// the result is "".
		if ((n.TypeOfNotification == 72 && n.NotificationInfo.TypeOfNotification != null) && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("VideoUploaded")) {
			notification += " Your video has been posted on your News Feed. You can watch it now.";
		}
		return notification;
	}
	
	public static String movementDetection(NotificationListItem n) {
		String notification = "";
		if ((n.TypeOfNotification == 73 && n.NotificationInfo.TypeOfNotification != null) && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("HelloReportMovement")) {
			// The name shown comes from ShortComment on the item itself, not from
			// NotificationInfo.
			notification += " Movement detected from your \"<strong>" + escapeHtml(n.ShortComment) + "</strong>\".";
		}
		return notification;
	}


	public static String applicationChange(NotificationListItem n) {
		String notification = "";
		// As above, code 74 alone is not enough; the subtype text must also match, ignoring case.
		if ((n.TypeOfNotification == 74 && n.NotificationInfo.TypeOfNotification != null) && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ApplicantChangedApplicationCompany")) {
			notification += " changed <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong> application.";
		}
		return notification;
	}

	/**
	 * Escaping is a single pass, so the ampersands inside the entities it writes are never escaped
	 * again. For example, "a<b & c" becomes "a&lt;b &amp; c". The builder starts at the input
	 * length and grows as entities are added.
	 */
	private static String escapeHtml(String text) {
		// A null input is returned as null, and Java string concatenation then writes it into the
		// message as the four letters null.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
