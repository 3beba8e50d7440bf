/*
 * Checks two rules that need no screen. The first is how DomainUtils.handleErrorCode turns a
 * server error code string into a string resource id. The second is how Post.canComment and
 * Comment.canChat decide from the flags of a post and a comment.
 */
package com.duowan.privacycircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.model.Comment;
import com.duowan.privacycircle.model.Post;

import org.junit.Test;

public class CoreRulesTest {

	@Test
	public void serverErrorCodesMapToMessages() {
		// Code "0" yields 0 rather than a resource id, while an empty code on the last line falls
		// through to the unknown-code message.
		assertEquals(0, DomainUtils.handleErrorCode(null, null, "0"));
		assertEquals(R.string.invalid_password, DomainUtils.handleErrorCode(null, null, "1001"));
		assertEquals(R.string.phone_already_tip_pwd, DomainUtils.handleErrorCode(null, null, "1002"));
		assertEquals(R.string.verify_code_wrong_tip, DomainUtils.handleErrorCode(null, null, "1003"));
		// Only the session code is checked with a request name given; every other code is looked
		// up with a null context and name.
		assertEquals(R.string.session_expired, DomainUtils.handleErrorCode("getSecretList", null, "1004"));
		assertEquals(R.string.unknow_errcode, DomainUtils.handleErrorCode(null, null, ""));
	}

	@Test
	public void chatOnlyWithOthersCommentsOnLivePosts() {
		SecretInfo post = new SecretInfo();
		ContentInfo comment = new ContentInfo();
		// A fresh comment on a fresh post has no flags set, so chat is allowed. Each later step
		// sets one flag and clears the one before, so every refusal comes from that flag alone.
		assertTrue(Comment.canChat(null, post, comment));
		comment.isMe = true;
		assertFalse(Comment.canChat(null, post, comment));
		comment.isMe = false;
		comment.isRemoved = 1;
		assertFalse(Comment.canChat(null, post, comment));
		comment.isRemoved = 0;
		// The comment's own flags are clear again here, so both refusals below come from the
		// removed post.
		post.removed = 1;
		assertFalse(Post.canComment(null, post));
		assertFalse(Comment.canChat(null, post, comment));
	}
}
